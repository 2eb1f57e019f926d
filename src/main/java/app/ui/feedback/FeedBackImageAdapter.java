/*
 * Renders the feedback image grid from the presenter's list of selected images. While the count is
 * under the maximum, one extra trailing cell serves as the add slot. Each cell is a square a third
 * of the screen width less 30dp. One listener handles every click: a delete click removes the
 * image and redraws, and any other click hands the index to the presenter.
 */
package app.ui.feedback;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

public class FeedBackImageAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private FeedBackPresenter presenter;
    private ImagePresenter imagePresenter;

    public FeedBackImageAdapter(FeedBackPresenter presenter) {
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_feedback_image_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        // Example: on a 1080px screen at density 3, 30dp is 90px, so each cell is (1080 - 90) / 3
        // = 330px square; integer division drops any remainder.
        lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        lp.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        viewHolder.itemView.setLayoutParams(lp);
        ImageView iv_image = viewHolder.getImageView(R.id.iv_image);
        // A position equal to the list size can only be the add cell that getItemCount appends, so
        // both the image and the delete icon are hidden there.
        if (position == presenter.getImages().size()) {
            iv_image.setVisibility(View.GONE);
            viewHolder.setVisibility(R.id.iv_delete, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.iv_delete, View.VISIBLE);
            iv_image.setVisibility(View.VISIBLE);
            LocalMedia media = presenter.getImage(position);
            if (!TextUtils.isEmpty(media.getPath())) {
                imagePresenter.loadCached(media.getPath(), iv_image);
            }
        }

        // The click listener reads the position back with view.getTag(view.getId()), so it depends
        // on these calls tagging each view under its own id.
        viewHolder.setItemClick(clickListener, position);
        viewHolder.setOnClick(R.id.iv_delete, clickListener, position);
    }

    @Override
    public int getItemCount() {
        // Example: with a maximum of 4, two images give 3 cells (two images plus the add cell),
        // while four images give exactly 4 and the add cell disappears.
        if (presenter.getImages().size() >= presenter.getMaxImageCount()) {
            return presenter.getMaxImageCount();
        } else {
            return presenter.getImages().size() + 1;
        }
    }

    /**
     * A delete click removes that image through the presenter, which also updates the counter
     * text. Any other click forwards the index, which may be the add cell's index, equal to the
     * list size.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int index = (int) view.getTag(view.getId());
            if (view.getId() == R.id.iv_delete) {
                presenter.removeImage(index);
                // A full redraw is needed because removal shifts every later cell's position tag.
                notifyDataSetChanged();
            } else {
                presenter.onImageClick(index);
            }

        }
    };
}
