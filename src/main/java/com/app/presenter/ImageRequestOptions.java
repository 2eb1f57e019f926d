/*
 * Extends Glide's RequestOptions so that each option has a method returning ImageRequestOptions.
 * Most base methods are overridden to forward to a differently named typed method. That typed
 * method calls the same-named super method and casts the result. Calling super rather than the
 * override keeps the two from calling each other forever. Every cast needs the base method to
 * return an object whose runtime class is ImageRequestOptions; otherwise it throws
 * ClassCastException.
 */
package com.app.presenter;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

/**
 * Request options whose base setters return this type; each override forwards to its typed variant.
 */
public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    @Override
    public com.bumptech.glide.request.RequestOptions placeholder(int resId) {
        // Goes to placeholderResId, which calls super.placeholder, so the base placeholder
        // behaviour is unchanged.
        return placeholderResId(resId);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions dontAnimate() {
        // Goes to noTransform, which only disables animation through super.dontAnimate;
        // transformations are left untouched.
        return noTransform();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions lock() {
        return locked();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerInside() {
        return inside();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        return optionalFit();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions error(int value) {
        // Goes to retryCount, which calls super.error and so sets the error drawable resource id.
        // No retrying takes place.
        return retryCount(value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions fitCenter() {
        return fit();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions autoClone() {
        return autoCopy();
    }

    @Override
    public ImageRequestOptions clone() {
        // The covariant return type lets callers clone without casting; the copy itself comes from
        // super.clone through copy().
        return copy();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterCrop() {
        return optionalCrop();
    }


    @Override
    public com.bumptech.glide.request.RequestOptions centerCrop() {
        return crop();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions override(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions priority(Priority value) {
        // Goes to thumbnail(Priority), which calls super.priority and so sets the request's load
        // priority. It adds no thumbnail request.
        return thumbnail(value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        // The raw Option and Object reach the generic withOption unchecked, so a value of the
        // wrong type for the option is not caught at compile time.
        return withOption(option, value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(com.bumptech.glide.load.Key setting) {
        return withLoadSetting(setting);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation bitmapOption) {
        // The raw Transformation becomes Transformation<Bitmap> through an unchecked conversion,
        // so a transformation for another resource type still compiles.
        return withBitmapOption(bitmapOption);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return withBitmapResourceOption(strategy);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions apply(com.bumptech.glide.request.BaseRequestOptions other) {
        // Merges the other options' settings into these through super.apply.
        return mergeWith(other);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class clazz) {
        // The raw Class is passed unchecked as Class<?> to withClass.
        return withClass(clazz);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation[] bitmapOptions) {
        // The raw array is passed as the varargs array of withBitmapOptions, again without a type
        // check on its elements.
        return withBitmapOptions(bitmapOptions);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterInside() {
        return optionalInside();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions fallback(int resId) {
        return fallbackResId(resId);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions onlyRetrieveFromCache(boolean enabled) {
        return onlyFromCache(enabled);
    }

    /**
     * This method, skipMemoryCache and diskCacheStrategy override the base methods directly with a
     * narrower return type, so they have no renamed twin.
     */
    public ImageRequestOptions sizeMultiplier(float multiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(multiplier);
    }

    public ImageRequestOptions skipMemoryCache(boolean enabled) {
        return (ImageRequestOptions) super.skipMemoryCache(enabled);
    }

    public ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Despite the name, this sets the request priority through super.priority.
     */
    public ImageRequestOptions thumbnail(Priority value) {
        return (ImageRequestOptions) super.priority(value);
    }

    public ImageRequestOptions placeholderResId(int resId) {
        return (ImageRequestOptions) super.placeholder(resId);
    }

    public ImageRequestOptions fallbackResId(int resId) {
        return (ImageRequestOptions) super.fallback(resId);
    }

    /**
     * Despite the name, this sets the error drawable resource id through super.error.
     */
    public ImageRequestOptions retryCount(int value) {
        return (ImageRequestOptions) super.error(value);
    }

    public ImageRequestOptions onlyFromCache(boolean enabled) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(enabled);
    }

    public ImageRequestOptions withSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public ImageRequestOptions withLoadSetting(com.bumptech.glide.load.Key setting) {
        return (ImageRequestOptions) super.signature(setting);
    }

    /**
     * Copy path that clone() relies on; a base copy of a different class would make
     * the cast fail here.
     */
    public ImageRequestOptions copy() {
        return (ImageRequestOptions) super.clone();
    }

    public <Y> ImageRequestOptions withOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    public ImageRequestOptions withClass(Class<?> clazz) {
        return (ImageRequestOptions) super.decode(clazz);
    }

    public ImageRequestOptions withBitmapResourceOption(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    public ImageRequestOptions optionalCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    public ImageRequestOptions crop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    public ImageRequestOptions optionalFit() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    public ImageRequestOptions fit() {
        return (ImageRequestOptions) super.fitCenter();
    }

    public ImageRequestOptions optionalInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    public ImageRequestOptions inside() {
        return (ImageRequestOptions) super.centerInside();
    }

    public ImageRequestOptions withBitmapOption(com.bumptech.glide.load.Transformation<Bitmap> bitmapOption) {
        return (ImageRequestOptions) super.transform(bitmapOption);
    }

    @SafeVarargs
    public final ImageRequestOptions withBitmapOptions(com.bumptech.glide.load.Transformation<Bitmap>... bitmapOptions) {
        return (ImageRequestOptions) super.transform(bitmapOptions);
    }

    public ImageRequestOptions noTransform() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    public ImageRequestOptions mergeWith(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (ImageRequestOptions) super.apply(other);
    }

    public ImageRequestOptions locked() {
        // Freezes these options through super.lock.
        return (ImageRequestOptions) super.lock();
    }

    public ImageRequestOptions autoCopy() {
        // Uses super.autoClone, so that later changes are applied to a copy of these locked
        // options instead of the original.
        return (ImageRequestOptions) super.autoClone();
    }
}
