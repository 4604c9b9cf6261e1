// Stand-in for OneSignal's notification payload (not the real SDK): the launch URL the app reads.
package com.onesignal;

public class OSNotificationPayload {
    public String launchURL;
}
