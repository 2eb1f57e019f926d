/*
 * Implements the picture selector's ImageEngine with Glide loads for previews, folder covers, grid
 * thumbnails and GIFs. Each load returns without doing anything when the context is an Activity
 * that Util.isActivityUseable rejects. Full previews go to the subsampling long-image view when it
 * is visible, and to the shared ImagePresenter otherwise. One instance is created lazily by
 * createGlideEngine and reused.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.app.presenter.ImagePresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance = null;
    /**
     * Created once with the engine and shared by every presenter-based preview.
     */
    private ImagePresenter imagePresenter;

    private GlideEngine() {
        imagePresenter = new ImagePresenter(-1);
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with throws for a destroyed Activity, so requests for contexts that fail this
        // check are dropped.
        if(context instanceof Activity&&!Util.isActivityUseable((Activity) context)){
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if(context instanceof Activity&&!Util.isActivityUseable((Activity) context)){
            return;
        }
        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
            // Sized by the long-image view: the ImageView is hidden then and would never get a size.
            Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<SubsamplingScaleImageView, Bitmap>(longImageView) {
                @Override
                protected void onResourceLoading(Drawable placeholder) {
                    // The callback may be null, so each hook checks it; loading shows the
                    // indicator, and both failure and success hide it.
                    if (callback != null) {
                        callback.onShowLoading();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    // The decoded bitmap is shown in the long-image view through a cached-bitmap
                    // source.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                }
            });
            return;
        }
        // An absent or non-visible long-image view falls back to the ImagePresenter.
        imagePresenter.load(url, imageView);
    }

    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        if(context instanceof Activity&&!Util.isActivityUseable((Activity) context)){
            return;
        }
        imagePresenter.load(url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if(context instanceof Activity&&!Util.isActivityUseable((Activity) context)){
            return;
        }
        // Requested at 180x180 and scaled by sizeMultiplier 0.5, so roughly 90x90 pixels are
        // decoded and centre-cropped, with a placeholder shown while loading.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).apply(new RequestOptions()
                .placeholder(com.app.base.R.drawable.picture_image_placeholder)).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // The radius of 8 is in pixels and is not scaled by screen density.
                circularBitmapDrawable.setCornerRadius(8);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * 加载动态图片
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        if(context instanceof Activity&&!Util.isActivityUseable((Activity) context)){
            return;
        }
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 加载图片列表图片
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if(context instanceof Activity&&!Util.isActivityUseable((Activity) context)){
            return;
        }
        // Grid cells request a 200x200 centre crop with the same placeholder as folder covers.
        Glide.with(context).load(url).override(200, 200).centerCrop().apply(new RequestOptions()
                .placeholder(com.app.base.R.drawable.picture_image_placeholder)).into(imageView);
    }


    public static GlideEngine createGlideEngine() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads from both constructing one.
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

}
