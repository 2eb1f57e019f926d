/*
 * Holds a single ImageView, found once through iv_image when the holder is created, so that
 * binding can load images into it directly.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.kiwi.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public ImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_image);
    }
}
