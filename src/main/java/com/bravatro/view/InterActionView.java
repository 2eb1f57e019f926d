package com.bravatro.view;

import com.app.view.BaseView;

public interface InterActionView extends BaseView {
    /**
     * Takes no data; the implementer must fetch again itself.
     */
    void onReload(); //刷新数据
}
