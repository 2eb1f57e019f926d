/*
 * Feeds the three-column media grid from the presenter's list, adding a trailing add cell while
 * the list is below the limit. Cells are sized as squares. A cell tap goes through
 * presenter.previewMedia to the widget's onMediaClick, and a delete tap goes to
 * presenter.removeMedia.
 */
package app.createdynamic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dynamiclist.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

public class CreateDynamicAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private CreateDynamicPresenter presenter;
    private ImagePresenter imageLoader;

    public CreateDynamicAdapter(CreateDynamicPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_create_dynamic_auth;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {

        // Side length is (shorter screen side − 30dp) / 3; on a 1080 px wide portrait screen at
        // density 3 this is (1080 − 90) / 3 = 330 px.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {//横屏
            layoutParams.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
            layoutParams.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
        } else {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;

        }
        holder.itemView.setLayoutParams(layoutParams);

        // Holders are reused, so the add cell clears the image to avoid showing a stale thumbnail.
        if (position == presenter.getMediaList().size()) {
            holder.setVisibility(R.id.iv_add, View.VISIBLE);
            holder.getImageView(R.id.iv_image).setImageDrawable(null);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_play, View.GONE);

        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.iv_add, View.GONE);
            LocalMedia item = presenter.getMedia(position);
            // An empty path skips loading, which leaves any earlier image in the reused view.
            if (!TextUtils.isEmpty(item.getPath())) {
                imageLoader.loadCached(item.getPath(), (ImageView) holder.findView(R.id.iv_image));
            }
            // The play badge uses the library's video check, so any video MIME type shows it.
            if (PictureMimeType.isHasVideo(item.getMimeType())) {
                holder.setVisibility(R.id.iv_play, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_play, View.GONE);
            }
        }

        // position is captured at bind time; after a removal the widget's notifyDataSetChanged
        // rebinds cells with fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.previewMedia(position);
            }
        });

        holder.setOnClick(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.removeMedia(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a limit of 6, three items give 4 cells (3 plus add) and six items give 6 cells with
        // no add cell; the count never exceeds the limit.
        if (presenter.getMediaList().size() >= presenter.getMaxImageCount()) {
            return presenter.getMaxImageCount();
        }
        return presenter.getMediaList().size() + 1;
    }


}
