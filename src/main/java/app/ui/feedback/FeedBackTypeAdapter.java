/*
 * Shows each feedback type as a selectable text cell and marks the one that is the presenter's
 * selected type. Tapping a different cell makes it the selected type and redraws every cell, so
 * only that one stays marked.
 */
package app.ui.feedback;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.FeedBackType;

public class FeedBackTypeAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private FeedBackPresenter presenter;

    public FeedBackTypeAdapter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_comment_option_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder viewHolder, int position) {
        FeedBackType type = presenter.getFeedBackType(position);
        AnsenTextView tvContent = (AnsenTextView) viewHolder.findView(R.id.tv_content);
        tvContent.setText(type.getContent());
        // Comparing with == works because the selected type is one of the same objects held in the
        // list.
        tvContent.setSelected(type == presenter.getSelectedType(),true);
        viewHolder.setItemClick(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getFeedBackTypes().size();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(view.getId());
            FeedBackType type = presenter.getFeedBackType(position);
            // Tapping the current selection returns early with no redraw, so a type stays chosen
            // and cannot be cleared.
            if (type == presenter.getSelectedType()) {
                return;
            }
            presenter.setSelectedType(type);
            notifyDataSetChanged();
        }
    };
}
