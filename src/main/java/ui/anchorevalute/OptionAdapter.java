/*
 * RecyclerView adapter for the evaluation option grid; it reads rows straight from the presenter's
 * score-filtered list and toggles each option's selection flag in place. Because those are the
 * presenter's own objects, a tap here changes which ids getSelectedIds later submits, and a star
 * change rebuilds the list and resets all flags.
 */
package ui.anchorevalute;

import android.view.View;

import c.m.m.evaluate.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.CommentOption;

public class OptionAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private AnchorEvaluatePresenter presenter;

    public OptionAdapter(AnchorEvaluatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_comment_evaluate_option_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder vh, final int position) {
        CommentOption option = presenter.getOption(position);
        AnsenTextView content = (AnsenTextView) vh.getTextView(R.id.tv_content);
        content.setText(option.getContent());
        // Selection is rendered from the option's own flag, so rebinding after setScoreLevel shows
        // every option unselected.
        content.setSelected(option.isSelect(),true);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared object, then redraws only this row.
                presenter.getOption(position).setSelect(!presenter.getOption(position).isSelect());
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Tracks the filtered list, so the row count changes whenever the score changes.
        return presenter.getOptions().size();
    }
}
