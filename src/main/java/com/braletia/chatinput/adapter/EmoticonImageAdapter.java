/*
 * Lists emoticon images in a RecyclerView, loads each one from its file URL and reports taps to
 * OnEmoticonClickListener. Before a tapped image is passed on, it is stamped with the adapter's
 * current keyword. The keyword is read at tap time, so the value set most recently through
 * setKeyword, not the one in effect at bind time, is what the image carries.
 */
package com.braletia.chatinput.adapter;

import android.view.View;

import com.braletia.chatinput.R;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.EmoticonImage;

import java.util.ArrayList;
import java.util.List;

public class EmoticonImageAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<EmoticonImage> images = new ArrayList<>();

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_expression_image;
    }

    public void setImages(List<EmoticonImage> images) {
        // A null list is ignored and the current images stay shown; a non-null list is kept by
        // reference, not copied.
        if (images == null) {
            return;
        }
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        EmoticonImage image = images.get(position);
        holder.loadImage(R.id.iv_image, image.getFile_url());
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // With no listener set, the tap does nothing and the image is not stamped.
                if (listener == null) {
                    return;
                }
                // This changes the EmoticonImage object itself, so the keyword stays on it after
                // the click.
                image.setEmoticon_keyword(keyword);
                listener.onImageClick(image);
            }
        });
    }

    public OnEmoticonClickListener listener;

    public void setListener(OnEmoticonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface OnEmoticonClickListener {

        void onImageClick(EmoticonImage image);
    }
}
