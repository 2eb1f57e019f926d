/*
 * Response carrying two independent lists, topics of Topic items and tab of TopicTab items; each
 * is null when its key is absent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public class TopicListP extends BaseProtocol {

    private List<Topic> topics;
    private List<TopicTab> tab;

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<TopicTab> getTab() {
        return tab;
    }

    public void setTab(List<TopicTab> tab) {
        this.tab = tab;
    }
}
