package com.app.presenter;

import android.graphics.Bitmap;

import com.bumptech.glide.MJ6_2;

/**
 * Request options whose base setters return this type; each override forwards to its typed variant.
 */
public final class ImageRequestOptions extends com.bumptech.glide.ub4.CP5 implements Cloneable {
    /**
     * Each base override forwards to a typed method, so calls through the base type still return
     * this class; the typed methods call super, never these overrides, which avoids infinite
     * recursion.
     */
    @Override
    public com.bumptech.glide.ub4.Yo0_2 CP5(int resId) {
        return placeholderResId(resId);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 IZ12() {
        return noTransform();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 Ov11() {
        return locked();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 Pr13() {
        return inside();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 Rs16() {
        return optionalFit();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 bx3(int value) {
        return retryCount(value);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 bx3(boolean enabled) {
        return skipMemoryCache(enabled);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 cO15() {
        return fit();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 cV10() {
        return autoCopy();
    }

    /**
     * Cloneable is satisfied through copy(), so clone() returns an ImageRequestOptions built by
     * the base copy instead of a field-by-field Object clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 gG18() {
        return optionalCrop();
    }

    /**
     * Same target as clone(); both names must stay pointing at copy() so the two copy paths agree.
     */
    @Override
    public com.bumptech.glide.ub4.Yo0_2 gK19() {
        return copy();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 qL17() {
        return crop();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(MJ6_2 value) {
        return thumbnail(value);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.load.Ds8 option, Object value) {
        return withOption(option, value);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.load.MJ6 setting) {
        return withLoadSetting(setting);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.load.Pr13 bitmapOption) {
        return withBitmapOption(bitmapOption);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.load.engine.Ho9 strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.load.resource.bitmap.IZ12 strategy) {
        return withBitmapResourceOption(strategy);
    }

    /**
     * Merging goes through mergeWith, which casts the base result back to this class.
     */
    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.ub4.Yo0_2 other) {
        return mergeWith(other);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(Class clazz) {
        return withClass(clazz);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 tl1(com.bumptech.glide.load.Pr13[] bitmapOptions) {
        return withBitmapOptions(bitmapOptions);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 uD14() {
        return optionalInside();
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 ub4(int resId) {
        return fallbackResId(resId);
    }

    @Override
    public com.bumptech.glide.ub4.Yo0_2 xI2(boolean enabled) {
        return onlyFromCache(enabled);
    }

    /**
     * Every typed setter casts the base result; the cast holds only while the base returns the
     * receiver or a copy of this class.
     */
    public ImageRequestOptions sizeMultiplier(float multiplier) {
        return (ImageRequestOptions) super.tl1(multiplier);
    }

    public ImageRequestOptions skipMemoryCache(boolean enabled) {
        return (ImageRequestOptions) super.bx3(enabled);
    }

    public ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.Ho9 strategy) {
        return (ImageRequestOptions) super.tl1(strategy);
    }

    public ImageRequestOptions thumbnail(MJ6_2 value) {
        return (ImageRequestOptions) super.tl1(value);
    }

    public ImageRequestOptions placeholderResId(int resId) {
        return (ImageRequestOptions) super.CP5(resId);
    }

    public ImageRequestOptions fallbackResId(int resId) {
        return (ImageRequestOptions) super.ub4(resId);
    }

    public ImageRequestOptions retryCount(int value) {
        return (ImageRequestOptions) super.bx3(value);
    }

    public ImageRequestOptions onlyFromCache(boolean enabled) {
        return (ImageRequestOptions) super.xI2(enabled);
    }

    public ImageRequestOptions withSize(int width, int height) {
        return (ImageRequestOptions) super.tl1(width, height);
    }

    public ImageRequestOptions withLoadSetting(com.bumptech.glide.load.MJ6 setting) {
        return (ImageRequestOptions) super.tl1(setting);
    }

    /**
     * Copy path that clone() and gK19() both rely on; a base copy of a different class would make
     * the cast fail here.
     */
    public ImageRequestOptions copy() {
        return (ImageRequestOptions) super.gK19();
    }

    /**
     * The generic signature ties the value type to the option type, which the untyped override
     * cannot check.
     */
    public <Y> ImageRequestOptions withOption(com.bumptech.glide.load.Ds8<Y> option, Y value) {
        return (ImageRequestOptions) super.tl1(option, value);
    }

    public ImageRequestOptions withClass(Class<?> clazz) {
        return (ImageRequestOptions) super.tl1(clazz);
    }

    public ImageRequestOptions withBitmapResourceOption(com.bumptech.glide.load.resource.bitmap.IZ12 strategy) {
        return (ImageRequestOptions) super.tl1(strategy);
    }

    public ImageRequestOptions optionalCrop() {
        return (ImageRequestOptions) super.gG18();
    }

    public ImageRequestOptions crop() {
        return (ImageRequestOptions) super.qL17();
    }

    public ImageRequestOptions optionalFit() {
        return (ImageRequestOptions) super.Rs16();
    }

    public ImageRequestOptions fit() {
        return (ImageRequestOptions) super.cO15();
    }

    public ImageRequestOptions optionalInside() {
        return (ImageRequestOptions) super.uD14();
    }

    public ImageRequestOptions inside() {
        return (ImageRequestOptions) super.Pr13();
    }

    public ImageRequestOptions withBitmapOption(com.bumptech.glide.load.Pr13<Bitmap> bitmapOption) {
        return (ImageRequestOptions) super.tl1(bitmapOption);
    }

    @SafeVarargs
    public final ImageRequestOptions withBitmapOptions(com.bumptech.glide.load.Pr13<Bitmap>... bitmapOptions) {
        return (ImageRequestOptions) super.tl1(bitmapOptions);
    }

    public ImageRequestOptions noTransform() {
        return (ImageRequestOptions) super.IZ12();
    }

    public ImageRequestOptions mergeWith(com.bumptech.glide.ub4.Yo0_2<?> other) {
        return (ImageRequestOptions) super.tl1(other);
    }

    /**
     * After locking, later setters on this instance are governed by the base class, so callers
     * needing changes should copy() first.
     */
    public ImageRequestOptions locked() {
        return (ImageRequestOptions) super.Ov11();
    }

    public ImageRequestOptions autoCopy() {
        return (ImageRequestOptions) super.cV10();
    }
}
