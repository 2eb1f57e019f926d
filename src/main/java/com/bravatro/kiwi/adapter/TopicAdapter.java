/*
 * Lists topics from TopicListPresenter, each row showing the topic's content text. A tap asks the
 * presenter to open the topic at that row.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Topic;
import com.bravatro.feed.TopicListPresenter;
import com.bravatro.kiwi.R;

/**
 *
 * 话题列表
 */

public class TopicAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private TopicListPresenter provider;

    public TopicAdapter(TopicListPresenter presenter) {
        this.provider = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_topic;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        Topic topic = provider.getTopic(position);
        // A null topic leaves the row without text or a click handler.
        if (topic == null) {
            return;
        }
        holder.setText(R.id.tv_content, topic.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provider.openTopic(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return provider.getTopics().size();
    }
}
