package com.bravatro.view;

import com.app.view.BaseView;

public interface ChatView extends BaseView {
    /**
     * Only the new count is passed, not the previous value.
     */
    void onCountUpdate(int count);
}
