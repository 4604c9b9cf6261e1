// Stand-in for OneSignal's opened-notification result (not the real SDK): the fields the app
// reads, result.a.d.k (launch URL) and result.a.d.g.
package com.onesignal;

public class OSNotificationOpenResult {
    /** The notification. */
    public OSNotification a;
}
