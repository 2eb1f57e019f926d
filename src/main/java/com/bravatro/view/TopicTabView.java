package com.bravatro.view;

import com.app.model.protocol.bean.TopicTab;

import com.app.view.BaseView;

import java.util.List;

public interface TopicTabView extends BaseView {
    void onTabsLoaded(List<TopicTab> tabs);

    /**
     * The position is an index into the presenter's topic list.
     */
    void onTopicSelected(int position);

    void onTopicsChanged(boolean isEmpty);
}
