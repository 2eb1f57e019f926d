/*
 * Renders the post's media grid from the presenter's list, adding a trailing add cell while the
 * list is below the image limit. Each cell is square and sized to a third of the screen's shorter
 * side after 30dp is taken off. Taps and delete taps go to the presenter, which forwards clicks to
 * the widget and handles removals itself.
 */
package dynamic.createdynamic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;

/**
 * 发布动态添加图片adapter
 */
public class CreateDynamicAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private CreateDynamicPresenter presenter;
    private ImagePresenter imageLoader;

    public CreateDynamicAdapter(CreateDynamicPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_create_dynamic;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // Uses the shorter side so three cells still fit in landscape. For example, a 1080 px
        // width with 30dp at 90 px gives (1080 - 90) / 3 = 330 px.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {
            params.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
            params.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
        } else {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        }
        holder.itemView.setLayoutParams(params);

        // The add cell clears its image because holders are reused, so a recycled cell would
        // otherwise keep an old thumbnail.
        if (position == presenter.getMediaList().size()) {
            holder.setVisibility(R.id.tv_add, View.VISIBLE);
            holder.getImageView(R.id.iv_image).setImageDrawable(null);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_play, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.tv_add, View.GONE);

            LocalMedia media = presenter.getMedia(position);
            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.loadCached(media.getPath(), (ImageView) holder.findView(R.id.iv_image));
            }

            if (PictureMimeType.isHasVideo(media.getMimeType())) {//视频显示播放按钮
                holder.setVisibility(R.id.iv_play, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_play, View.GONE);
            }
        }

        // Both listeners capture the bind-time position. They stay correct only because the widget
        // rebinds every cell after each change.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.handleItemClick(position);
            }
        });

        //删除某张图片
        holder.setOnClick(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.removeMedia(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With the limit at 6, 2 items give 3 cells (2 plus the add cell), and 6 items give 6
        // cells with no add cell.
        if (presenter.getMediaList().size() >= presenter.getMaxImageCount()) {
            return presenter.getMaxImageCount();
        } else {
            return presenter.getMediaList().size() + 1;
        }
    }
}
