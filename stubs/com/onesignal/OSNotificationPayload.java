// Stand-in for OneSignal's notification payload (not the real SDK): k is the launch URL, g the
// other value the app reads.
package com.onesignal;

public class OSNotificationPayload {
    public String g;
    /** The launch URL. */
    public String k;
}
