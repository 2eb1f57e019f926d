/*
 * Shows guide image URLs in a list; tapping one opens a preview of the whole array, starting at
 * that position.
 */
package app.permission;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.util.PictureSelectUtil;

public class ImageListAdapter extends BaseRecyclerAdapter<CommonViewHolder>{

    private String[] images;

    public ImageListAdapter(String[] images) {
        this.images = images;
        // A null input becomes an empty array, so getItemCount returns 0 instead of throwing.
        if (this.images == null) this.images = new String[0];
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_permission_setting_dkho;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {

        String imageUrl = images[position];
        holder.loadImage(R.id.iv_image, imageUrl);
        // Each bind creates a new listener that captures this position, so a recycled row previews
        // the image it currently shows.
        holder.setOnClick(R.id.iv_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelectUtil.previewUrls(position,images);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }
}
