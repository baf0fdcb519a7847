/*
 * One inbox row: either wraps a notification, or, built with no arguments, marks the final row
 * with isLast true and data null.
 */
package com.mellaren.otp.app.model;

import com.mellaren.otp.app.model.api.NotificationsData;

public class InboxLocalItem {
    public NotificationsData.NotificationItem data;
    public boolean isLast;

    public InboxLocalItem(NotificationsData.NotificationItem data) {
        this.data = data;
        this.isLast = false;
    }

    public InboxLocalItem() {
        this.isLast = true;
    }
}
