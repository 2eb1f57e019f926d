package com.app.listener;

import android.app.Dialog;

/**
 * Answer of a confirm dialog: confirm is required, cancel is optional.
 */
public interface ConfirmCallback {

    void confirm(Dialog dialog);

    default void cancel(Dialog dialog) {
    }
}
