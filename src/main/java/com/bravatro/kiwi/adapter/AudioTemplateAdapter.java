/*
 * Shows recording templates in a RecyclerView, using QuickReplyPresenter as the only data source.
 * The item count is the size of its template list, and each row shows the template text the
 * presenter returns for that position.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.bravatro.feed.QuickReplyPresenter;
import com.bravatro.kiwi.R;

/**
 * 录音模板列表
 */

public class AudioTemplateAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private Context context;
    private QuickReplyPresenter provider;

    public AudioTemplateAdapter(Context context, QuickReplyPresenter greetPresenter) {
        this.context = context;
        this.provider = greetPresenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_audio_template;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        String template = provider.getTemplate(position);
        holder.setText(R.id.tv_tmplate, template);
    }

    @Override
    public int getItemCount() {
        // The size is read from the presenter on every call. Changes to the presenter's list
        // therefore appear once the adapter is notified.
        return provider.getTemplates().size();
    }
}
