// Stand-in for OneSignal's opened-notification result (not the real SDK): the field the app
// reads, result.notification.payload.launchURL.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
