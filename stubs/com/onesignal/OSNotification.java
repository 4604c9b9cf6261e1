// Stand-in for OneSignal's notification (not the real SDK): its payload, d.
package com.onesignal;

public class OSNotification {
    /** The payload. */
    public OSNotificationPayload d;
}
