package com.bravatro.view;

import com.app.view.BaseView;

/**
 * 视图接口：SelectUser
 */
public interface SelectUserView extends BaseView {
    /**
     * Takes no arguments, so the implementer must reload the data itself.
     */
    void onRefresh();
}
