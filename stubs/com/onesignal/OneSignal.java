// Stand-in for the OneSignal push SDK (not the real SDK): startInit's builder registers the
// opened-notification handler on init, and notificationOpened plays the push service's part of
// handing it an opened notification.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** What the push service does when the user opens a notification. */
    public static void notificationOpened(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** The stand-in sends no notifications, so there is nothing to unsubscribe from. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /** Registers the handler. */
        public void init() {
            openedHandler = handler;
        }
    }
}
