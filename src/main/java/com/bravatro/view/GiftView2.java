package com.bravatro.view;

import com.app.view.BaseView;

public interface GiftView2 extends BaseView {
    /**
     * Empty by default; implementers override only if they need size updates.
     */
    default void onSizeUpdate(int count, int height) {
    }
}
