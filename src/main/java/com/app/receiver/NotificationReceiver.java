/*
 * Concrete receiver that keeps its parent's default routing unchanged.
 */
package com.app.receiver;

import com.app.model.form.NotificationForm;

public class NotificationReceiver extends NoticeMessageReceiver {
    @Override
    protected void onNotification(NotificationForm message) {
        super.onNotification(message);
    }
}
