/*
 * Wraps an ImageLoader, chosen by index from ServiceProvider, and forwards each image request to
 * it, adding guards for null views and empty URLs. Each load overload funnels into loadImage with
 * fixed flags, and the bitmap and callback methods answer empty URLs themselves without calling
 * the loader. The presenter has no view and does no setup in onCreate or openNetwork. Its single
 * piece of state is the loader reference, which onDestroy clears.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.controller.ImageLoader;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.view.BaseView;

public class ImagePresenter extends BasePresenter {
    private ImageLoader controller = null;

    /**
     * serviceIndex decides which loader ServiceProvider returns; the no-argument constructor asks
     * for index -1.
     */
    public ImagePresenter(int serviceIndex) {
        controller = ServiceProvider.getServiceByIndex(serviceIndex);
    }

    public ImagePresenter() {
        this(-1);
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void openNetwork() {

    }

    @Override
    public void onDestroy() {
        // Every public method below dereferences controller, so none of them may be called after
        // this.
        controller = null;
    }

    @Override
    public BaseView getIView() {
        return null;
    }

    public void load(String url, ImageView imageView) {
        // The load overloads differ only in placeholder id and callback. Where none is given, they
        // pass -1 as the placeholder and always allow network access.
        loadImage(url, imageView, -1, true, null);
    }

    public void load(String url, ImageView imageView, int placeholderResId) {
        loadImage(url, imageView, placeholderResId, true, null);
    }

    public void load(String url, ImageView imageView, RequestDataCallback<Boolean> cb) {
        loadImage(url, imageView, -1, true, cb);
    }

    private void loadImage(String url, ImageView imageView, int placeholderResId, boolean networkAllowed, RequestDataCallback<Boolean> cb) {
        // A null view returns at once, and cb is never invoked, so callers waiting on the callback
        // get no answer.
        if (imageView == null) {
            return;
        }
        // The two false flags are fixed here for every load overload.
        controller.loadImageWithOptions(url, imageView, placeholderResId, networkAllowed, false, false, cb);
    }

    public void loadBitmap(String url, RequestDataCallback<Bitmap> cb) {
        // A null or empty URL delivers null to cb at once on the calling thread, so cb must be
        // non-null.
        if (TextUtils.isEmpty(url)) {
            cb.dataCallback(null);
        } else {
            // false asks the loader not to apply centerInside, unlike loadBitmapCenterInside,
            // which passes true.
            controller.fetchBitmap(url, false, cb);
        }
    }

    /**
     * Same as loadBitmap except the loader applies centerInside.
     */
    public void loadBitmapCenterInside(String url, RequestDataCallback<Bitmap> cb) {
        if (TextUtils.isEmpty(url)) {
            cb.dataCallback(null);
        } else {
            controller.fetchBitmap(url, true, cb);
        }
    }

    public void loadWithCallback(String url, ImageView imageView, int roundCorner, RequestDataCallback<Boolean> cb) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL delivers a null Boolean rather than false, so callers must handle null.
            cb.dataCallback(null);
        } else {
            controller.loadImageWithCallback(url, imageView, roundCorner, cb);
        }
    }

    public void loadCenterInside(String url, ImageView imageView) {
        loadCenterInside(url, imageView, -1);
    }

    public void loadCenterInside(String url, ImageView imageView, int placeholderResId) {
        // No URL check is done here; empty URLs go straight to the loader.
        controller.loadImageWithPlaceholder(url, imageView, placeholderResId);
    }

    /**
     * A lone blur radius is passed with inSampleSize 0, so the loader picks the sampling from the size.
     */
    public Bitmap transformBitmap(Context context, Bitmap origin, int blurRadius) {
        return transformBitmap(context, origin, blurRadius, 0);
    }

    public Bitmap transformBitmap(Context context, Bitmap origin, int blurRadius, int inSampleSize) {
        return controller.transformBitmap(context, origin, blurRadius, inSampleSize);
    }

    public void loadDirect(String url, ImageView imageView) {
        controller.loadImage(url, imageView);
    }

    public void loadCached(String url, ImageView imageView) {
        controller.loadCircleImage(url, imageView);
    }

    public void loadResource(int resId, ImageView imageView) {
        // The two resource loads differ only in this final argument: 0 here and 1 in
        // loadResourceAsync.
        controller.loadResourceImage(resId, imageView, 0);
    }

    public void loadResourceAsync(int resId, ImageView imageView) {
        controller.loadResourceImage(resId, imageView, 1);
    }

    public void clearCache() {
        controller.clearCache();
    }
}
