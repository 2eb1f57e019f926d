/*
 * Binds each main job from the presenter into a row, shows its selected state on the text view,
 * and forwards row taps to presenter.selectMainJob. It keeps no data of its own; the row count and
 * every row are read from the presenter on each bind.
 */
package subinfo.occupation;

import android.view.View;

import app.editinfo.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.UserOptionP;

public class MainJobAdapter extends BaseRecyclerAdapter {

    private OccupationPresenter presenter;

    public MainJobAdapter(OccupationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_edit_occupation;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // getMainJob returns null for an out-of-range position, and the next lines use the result
        // unchecked, so positions must stay below getItemCount.
        UserOptionP.MainJob mainJob = presenter.getMainJob(position);
        holder.setText(R.id.tv_job,mainJob.getJob_title());
        AnsenTextView textView = (AnsenTextView) holder.getTextView(R.id.tv_job);
        textView.setSelected(mainJob.isSelect());
        textView.resetBackground();
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position captured at bind time is used; selectMainJob then refreshes the
                // whole list, so every row is rebound with its new state.
                presenter.selectMainJob(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows are shown while the presenter has no main job list.
        return presenter.getMainJobs() == null ? 0 : presenter.getMainJobs().size();
    }
}
