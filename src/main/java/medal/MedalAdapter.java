/*
 * Binds each medal from the presenter's list into a grid cell, showing its animation or image, its
 * name with an owned state, and an optional progress bar. The adapter keeps no list of its own:
 * position lookup and item count come straight from MedalPresenter, so the presenter's list must
 * be updated before the adapter is notified. Tapping a medal's image asks the presenter to load
 * that medal's detail.
 */
package medal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Medals;
import com.app.svga.AutoSvgaImageView;
import com.module.medal.R;

public class MedalAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private MedalPresenter presenter;

    public MedalAdapter(MedalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_medal_option;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // getMedal returns null only for an empty list, and binding happens only for positions
        // below getItemCount, which is that same list's size.
        Medals medals = presenter.getMedal(position);

        AutoSvgaImageView svgaView = (AutoSvgaImageView) holder.findView(R.id.svga_medal);
        // An SVGA animation takes priority over the static icon; with neither URL present, the
        // view is not touched.
        if (!TextUtils.isEmpty(medals.getSvga_url())) {
            svgaView.load(medals.getSvga_url());
        } else if (!TextUtils.isEmpty(medals.getIcon_url())) {
            holder.loadImage(svgaView, medals.getIcon_url(), -1);
        }

        AnsenTextView ansenTextView = (AnsenTextView) holder.itemView.findViewById(R.id.tv_name);
        // Selected marks an owned medal's name. Both branches set it because cells are recycled
        // and would otherwise keep the previous medal's state.
        if (medals.isIs_possess()) {
            ansenTextView.setSelected(true);
        } else {
            ansenTextView.setSelected(false);
        }
        holder.setText(R.id.tv_name, (CharSequence) medals.getName());

        ProgressBar pb_level = (ProgressBar) holder.findView(R.id.pb_level);
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the cell.
        if (medals.isIs_show_progress()) {
            pb_level.setVisibility(View.VISIBLE);
            pb_level.setProgress(medals.getProgress());
        } else {
            pb_level.setVisibility(View.GONE);
        }

        svgaView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.loadMedalDetail(medals.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getMedals().size();
    }

}
