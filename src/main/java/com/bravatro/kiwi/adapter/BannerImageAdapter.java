/*
 * Supplies image pages to a banner carousel. The library calls onCreateHolder, which inflates
 * item_banner into an ImageViewHolder. It then calls onBindView, which casts the holder and data
 * item and loads the Banner's image URL into the holder's ImageView.
 */
package com.bravatro.kiwi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.Banner;
import com.app.presenter.ImagePresenter;
import com.bravatro.kiwi.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter {
    /**
     * A single ImagePresenter, built with -1, serves every page of this adapter.
     */
    private ImagePresenter imageLoader = new ImagePresenter(-1);
    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        // Both casts depend on onCreateHolder producing ImageViewHolder instances and on every
        // element of the raw data list being a Banner.
        bindBanner((ImageViewHolder) holder, (Banner) data, position, size);
    }

    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public BannerImageAdapter(List mDatas) {
        super(mDatas);
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);

        return new ImageViewHolder(view);
    }

    public void bindBanner(ImageViewHolder holder, Banner banner, int position, int size) {
        imageLoader.load(banner.getImage_url(), holder.image);
    }
}
