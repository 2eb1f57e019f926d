/*
 * Wraps Glide requests, obtained through GlideProvider, to load network, file, content-URI and
 * resource images into ImageViews, fetch bitmaps and blur them. One shared instance holds the
 * Context set by init, plus a static default placeholder id that every getInstance call
 * overwrites. So init must run before any load, and the latest getInstance argument decides the
 * fallback placeholder everywhere. Without a Context, most methods return early, and those with a
 * callback report null or false instead of loading.
 */
package com.app.controller.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.blur.BlurTransformBuilder;
import com.app.controller.ImageLoader;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.GlideProvider;
import com.app.presenter.TypedRequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    /**
     * Set by init only while this field is still null, so once a context is held, later init calls
     * do not replace it.
     */
    private Context context = null;

    private static GlideImageLoader instance = null;
    /**
     * Default placeholder shared by all callers, with -1 meaning none; replaced on every
     * getInstance call.
     */
    private static int placeholderResId = -1;
    private String cacheDir;

    /**
     * Returns the lazily created singleton and always overwrites the static placeholder. For
     * example, getInstance(5) followed by getDefaultInstance() leaves -1 as the default for all
     * later loads.
     */
    public static synchronized GlideImageLoader getInstance( int placeholderResId) {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        GlideImageLoader.placeholderResId = placeholderResId;
        return instance;
    }

    public static synchronized GlideImageLoader getDefaultInstance() {
        return getInstance(-1);
    }

    /**
     * cacheDir is replaced on each call, but the context is only stored when none is held yet.
     */
    public void init(Context context,String cacheDir){
        this.cacheDir = cacheDir;
        if (null==this.context){
            this.context = context;
        }
    }


    @Override
    public void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        if (imageView == null) {
            return;
        }
        // Delegates with network loading and centerInside on, no corner rounding and no callback.
        loadImageWithOptions(url, imageView, placeholderResId, true,true, false, null);
    }


    /**
     * @param url              图片地址
     * @param img              目标控件
     * @param placeholderResId 占位资源id
     * @param dataCallback     回调
     */
    @Override
    public void loadImageWithOptions(String url, ImageView img, int placeholderResId, boolean networkAllowed, boolean centerInside, boolean roundCorners, final RequestDataCallback<Boolean> dataCallback) {
        // Any id of zero or below falls back to the static default. For example, passing 0 while
        // the default is 5 loads with 5, and passing 0 while the default is -1 leaves -1.
        if (placeholderResId == -1 || placeholderResId <= 0) {
            //如果设置了新的占位符则采用此占位符否则采用原占位符
            placeholderResId = GlideImageLoader.placeholderResId;
        }
        // A load goes ahead only with a context, a view, and either a URL or a placeholder other
        // than -1; otherwise the callback receives null.
        if (null != context && null != img && (!TextUtils.isEmpty(url) || placeholderResId != -1)) {
            // An empty URL with a placeholder sets the placeholder directly without Glide and
            // reports null rather than true or false.
            if (TextUtils.isEmpty(url) && placeholderResId != -1) {
                img.setImageResource(placeholderResId);
                if (null != dataCallback) {
                    dataCallback.dataCallback(null);
                }
            } else {
                TypedRequestBuilder<Drawable> requests;
                if (url.startsWith("file://video")) {
                    //视频加载本地URI
                    url = url.replace("file://video","");
                    requests = GlideProvider.getGlideRequests(context).load(Uri.fromFile(new File(url)))
                            .placeholder(placeholderResId).error(placeholderResId).fallback(placeholderResId);
                }else {
                    requests = GlideProvider.getGlideRequests(context).load(url)
                            .placeholder(placeholderResId).error(placeholderResId).dontAnimate().fallback(placeholderResId);
                }

                if (null != dataCallback) {
                    // Both handlers return false, so Glide still places the image or the error
                    // placeholder in the view after the callback runs.
                    requests.addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            dataCallback.dataCallback(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            dataCallback.dataCallback(true);
                            return false;
                        }
                    });
                }

                // URLs that isWebp accepts get no fitCenter; all others do.
                if(!isWebp(url)){
                    requests.fitCenter();
                }

                // With networkAllowed false the request may only be served from cache, and the
                // disk strategy switches from DATA to ALL.
                requests.onlyRetrieveFromCache(!networkAllowed);

                //磁盘缓存策略
                DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DATA;
                if (!networkAllowed) {
                    diskCacheStrategy = DiskCacheStrategy.ALL;
                }
                requests.diskCacheStrategy(diskCacheStrategy);

                // centerInside is applied after fitCenter on the same builder.
                if (centerInside) {
                    requests.centerInside();
                }

                // Rounding uses a fixed radius of 15 and is the last option applied before into.
                if (roundCorners)
                    requests.apply(RequestOptions.bitmapTransform(new RoundedCorners(15)));
                requests.into(img);
            }
        } else {
            if (null != dataCallback) {
                dataCallback.dataCallback(null);
            }
        }

    }


    @Override
    public void fetchBitmap(final String url, boolean centerInside, final RequestDataCallback<Bitmap> dataCallback) {
        if (null == context) {
            // dataCallback is dereferenced without a null check here, unlike in onLoadFailed and
            // onResourceReady.
            dataCallback.dataCallback(null);
            return;
        }
        TypedRequestBuilder<Bitmap> requestBuilder = GlideProvider.getGlideRequests(context).asBitmap().load(url);
        if (centerInside) {
            requestBuilder.centerInside();
        }
        // Success delivers the bitmap and failure delivers null, each only when a callback was
        // given.
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                deliverBitmap(resource, glideAnimation);
            }

            public void deliverBitmap(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                if (dataCallback != null) {
                    dataCallback.dataCallback(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (dataCallback != null) {
                    dataCallback.dataCallback(null);
                }
            }
        });
    }



    /**
     * 加载图片并回调加载结果
     * @param url 图片地址
     * @param img 目标控件
     * @param radius 变换半径
     */
    @Override
    public void loadImageWithCallback(String url, ImageView img,int radius, final RequestDataCallback<Boolean> dataCallback) {

        if (null == context) {
            if (null != dataCallback) {
                dataCallback.dataCallback(false);
            }
            return;
        }

        // Uses the static default placeholder rather than a parameter, caches all data on disk,
        // and rounds corners by the given radius.
        GlideProvider.getGlideRequests(context).load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .fallback(placeholderResId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (null != dataCallback) {
                            dataCallback.dataCallback(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (null != dataCallback) {
                            dataCallback.dataCallback(true);
                        }
                        return false;
                    }
                }).fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform( new RoundedCorners(radius))
                .into(img);

    }


    @Override
    public Bitmap transformBitmap(Context context, Bitmap srcBitmap, int blurRadius,int inSampleSize) {
        // With inSampleSize 0, the factor comes from the longer side, judged by integer
        // width/height division. An 800x400 bitmap gives 2, so width 800 is used and sampling is
        // 8. A 300x900 one gives 0, so height 900 also gives 8. A 200x180 one gives 1, and width
        // 200 yields 2. Any other inSampleSize is passed through unchanged.
        if (inSampleSize == 0){
            int zoomParam = srcBitmap.getWidth() / srcBitmap.getHeight();
            zoomParam = (zoomParam >= 1 ? srcBitmap.getWidth() : srcBitmap.getHeight());
            if (zoomParam >= 600) {
                inSampleSize = 8;
            } else if (zoomParam>= 300) {
                inSampleSize = 4;
            }else if(zoomParam>= 150) {
                inSampleSize = 2;
            }
            else {
                inSampleSize = 1;
            }
        }

        // Any exception from the blur builder is swallowed and null is returned, so callers must
        // handle a null bitmap.
        try {
            return BlurTransformBuilder.with(context).source(srcBitmap).radius(blurRadius).sampling(inSampleSize).build();
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * 加载本地文件
     *
     * @param path
     * @param img
     */
    @Override
    public void loadImage(String path, ImageView img) {
        if (null == context) {
            return;
        }
        // The path is always read as a file path, and the image is scaled with centerInside.
        GlideProvider.getGlideRequests(context).load(new File(path)).centerInside().into(img);
    }


    /**
     * 加载本地或资源文件资源
     *
     * @param resId
     * @param img
     * @param type
     */
    @Override
    public void loadResourceImage(int resId, ImageView img, int type) {
        if (null == context) {
            return;
        }
        // Type 2 applies centerCrop, type 1 decodes the resource as an animated drawable
        // without Glide, and any other value uses a plain Glide load.
        if (type == 2) {
            GlideProvider.getGlideRequests(context).centerCrop().load(resId).into(img);
        } else if (type == 1) {
            // The drawable is built from the resource stream as WebP and set on the view at once.
            com.github.penfeizhou.animation.loader.ResourceStreamLoader loader = new com.github.penfeizhou.animation.loader.ResourceStreamLoader(context, resId);
            com.github.penfeizhou.animation.webp.WebPDrawable drawable = new com.github.penfeizhou.animation.webp.WebPDrawable(loader);
            img.setImageDrawable(drawable);
        } else
            GlideProvider.getGlideRequests(context).load(resId).into(img);
    }


    @Override
    public void clearCache() {
        // Glide requires disk-cache clearing off the main thread, so it runs on a new thread, and
        // the context check happens inside that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null == context) {
                    return;
                }
                GlideProvider.get(context).clearDiskCache();
            }
        }).start();


    }


    /**
     * 加载圆形
     *
     * @param path
     * @param img
     */
    @Override
    public void loadCircleImage(String path, ImageView img) {
        if (null == context || null == img) {
            return;
        }

        // A null path loads the static default placeholder id; no circular transformation is
        // applied on any branch.
        if (null == path) {
            //设置默认图片
            GlideProvider.getGlideRequests(context).load(placeholderResId).into(img);
        } else {
            if (isContentUri(path)) {
                GlideProvider.getGlideRequests(context).load(Uri.parse(path)).into(img);
            } else {
                GlideProvider.getGlideRequests(context).load(new File(path)).into(img);
            }
        }
    }

    private boolean isContentUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return false;
        return imagePath.startsWith("content://");
    }


    /**
     * Returns the directory from the last init call, or null before init.
     */
    public  String getCacheDir(){
        return cacheDir;
    }

    /**
     * Matches case-insensitively when ".webp" appears anywhere in the URL or the URL ends with
     * "!webp", so "A.WEBP?x=1" matches.
     */
    private boolean isWebp(String url){
        if (!TextUtils.isEmpty(url)){
            String lowWCase = url.toLowerCase();
            return lowWCase.contains(".webp") || lowWCase.endsWith("!webp");
        }
        return false;
    }
}
