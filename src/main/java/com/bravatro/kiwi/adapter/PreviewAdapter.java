/*
 * Pages full-size images for preview, taken either from a URL array or from a list of Album items.
 * Each image loads into a PhotoView, and a tap on it is forwarded to OnPreviewClickListener. Each
 * constructor fills only one of the two sources. bindData checks the URLs first, while
 * getItemCount checks the albums first.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.luck.picture.lib.photoview.PhotoView;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 大图预览的适配器
 */

public class PreviewAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private String[] urls;
    private List<Album> albums;
    private OnPreviewClickListener listener;
    private ImagePresenter imageLoader;

    /**
     * Reassigned on every bind, so it always refers to the most recently bound page's view.
     */
    private PhotoView photoView;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (listener != null) {
                listener.onPreviewClick();
            }

        }
    };

    public PreviewAdapter(String[] urls, OnPreviewClickListener listener) {
        this.listener = listener;
        this.urls = urls;
        imageLoader = new ImagePresenter();
    }

    public PreviewAdapter(List<Album> albums, OnPreviewClickListener listener) {
        this.listener = listener;
        this.albums = albums;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_preview;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // Both checks require a non-null, non-empty source. With neither source set the row binds
        // no image, but it still gets the click handler.
        if (hasUrls()) {
            imageLoader.load(urls[position], holder.getImageView(R.id.preview_image));
        } else if (hasAlbums()) {
            imageLoader.load(albums.get(position).getFile_url(), holder.getImageView(R.id.preview_image));
        }

        photoView = (PhotoView) holder.findView(R.id.preview_image);
        (( PhotoView) holder.findView(R.id.preview_image)).setOnClickListener(clickListener);
    }


    @Override
    public int getItemCount() {
        // Three albums give a count of 3. A two-element URL array with no albums gives 2. An empty
        // array or empty list gives 0.
        if (hasAlbums()) {
            return albums.size();
        } else if (hasUrls()) {
            return urls.length;
        }
        return 0;
    }


    private boolean hasUrls() {
        return urls != null && urls.length > 0;
    }

    private boolean hasAlbums() {
        return albums != null && !albums.isEmpty();
    }

    public interface OnPreviewClickListener {
        void onPreviewClick();
    }
}
