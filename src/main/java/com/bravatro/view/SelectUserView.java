package com.bravatro.view;

import com.app.view.BaseView;

/**
 * 视图接口：SelectUser
 */
public interface SelectUserView extends BaseView {
    /**
     * Called after the greeting to the selected users has been sent.
     */
    void onUsersGreeted();
}
