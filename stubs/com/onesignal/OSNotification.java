// Stand-in for OneSignal's notification (not the real SDK): its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
