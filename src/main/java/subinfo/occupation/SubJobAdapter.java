/*
 * Lists the sub jobs of the currently selected main job and forwards row taps to
 * presenter.selectSubJob. Rows are read from the presenter on each bind, so after the presenter
 * swaps its sub job list, notifyDataSetChanged makes this adapter show the new count and text.
 */
package subinfo.occupation;

import android.view.View;

import app.editinfo.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;

public class SubJobAdapter extends BaseRecyclerAdapter{

    private OccupationPresenter presenter;
    public SubJobAdapter(OccupationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_edit_occupation;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        String subJob = presenter.getSubJob(position);
        holder.setText(R.id.tv_job, subJob);
        AnsenTextView textView = (AnsenTextView) holder.getTextView(R.id.tv_job);
        // Every row gets the same fixed fill colour. Unlike main job rows, no sub job row is
        // marked as selected.
        textView.setSolidColor(0xfff5f6f9);
        textView.resetBackground();
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.selectSubJob(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There are zero rows until a main job with a job list is selected.
        return presenter.getSubJobs() == null ? 0 : presenter.getSubJobs().size();
    }
}
