package com.bravatro.view;

import com.app.model.protocol.bean.TopicTab;

import com.app.view.BaseView;

import java.util.List;

public interface TopicTabView extends BaseView {
    void onTabsLoaded(List<TopicTab> tabs);

    /**
     * The position is an index into the list passed to onTabsLoaded.
     */
    void onTabSelected(int position);

    void onTabsVisibilityChanged(boolean visible);
}
