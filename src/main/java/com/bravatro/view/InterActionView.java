package com.bravatro.view;

import com.app.view.BaseView;

public interface InterActionView extends BaseView {
    /**
     * Called when the answer to the invite has come back (or was dropped with status -2).
     */
    void onInviteAnswered();
}
