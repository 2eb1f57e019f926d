/*
 * Fetches topic lists and category tabs for a TopicTabView and keeps them in lists the view reads
 * back by position. loadTopics records the tab id and requests page 0 with an empty sub id.
 * loadMoreTopics then requests further pages using that stored tab id and whatever setTabSubId
 * last set, and tabId stays null until loadTopics runs. Topics from loadTopics are appended to the
 * stored list, while each successful loadMoreTopics replaces it.
 */
package com.bravatro.feed;

import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.view.TopicTabView;

import java.util.ArrayList;
import java.util.List;

public class TopicListPresenter extends SessionPresenter {
    private ChatApi controller;
    private TopicTabView view;
    /**
     * Created once and reused; getTopics returns this same list.
     */
    private List<Topic> topics;
    private List<TopicTab> tabs;
    private String tabId;
    private String tabSubId;

    public TopicListPresenter(TopicTabView view) {
        this.view = view;
        controller = ControllerManager.getChatApi();
        topics = new ArrayList<>();
        tabs = new ArrayList<>();
    }

    /**
     * 开始获取话题列表
     *
     * @param tabId 某个分类标签
     */
    public void loadTopics(final String tabId) {
        this.tabId = tabId;
        controller.getTopicList(tabId, "", 0, new RequestDataCallback() {

            @Override
            public void dataCallback(Object responseBean) {
                onTopicsLoaded((TopicListP) responseBean);
            }

            public void onTopicsLoaded(TopicListP p) {
                // Progress is hidden before the reply is checked, so it goes away on rejected or
                // failed replies too.
                view.hideProgress();
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isSuccess()) {
                    if (p.getTopics() != null) {
                        // Appends without clearing, so repeated loadTopics calls accumulate
                        // topics, whereas the tabs below are replaced each time.
                        topics.addAll(p.getTopics());
                    }
                    tabs.clear();
                    tabs.addAll(p.getTab());
                    view.onTabsLoaded(tabs);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * 获取更多某个分类的话题信息
     *
     * @param page 页数
     */
    public void loadMoreTopics(final int page) {
        // The list is replaced only when the load succeeds; a failed request keeps the current
        // topics.
        // tabSubId is null until setTabSubId is called.
        controller.getTopicList(tabId, tabSubId, page, new RequestDataCallback() {
            @Override
            public void dataCallback(Object responseBean) {
                onMoreTopicsLoaded((TopicListP) responseBean);
            }

            public void onMoreTopicsLoaded(TopicListP p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isSuccess()) {
                    topics.clear();
                    if (p.getTopics() != null) {
                        topics.addAll(p.getTopics());
                    }
                    // Passes whether the replaced list is empty, e.g. true when the page returned
                    // no topics.
                    view.onTopicsChanged(topics.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public void setTabSubId(String tabSubId) {
        this.tabSubId = tabSubId;
    }

    public void openTopic(int pos) {
        view.onTopicSelected(pos);
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public Topic getTopic(int position) {
        // Positions at or past the end return null instead of reaching get; with 3 topics,
        // position 3 gives null.
        if (position >= topics.size()) {
            return null;
        }
        return topics.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
