/*
 * Builds typed Glide request builders for a context. getGlideRequests pairs the Glide singleton
 * with the RequestManager for that context, and each as/load call on the resulting Requests makes
 * a new TypedRequestBuilder that carries both, the context and the requested resource class.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Entry to Glide that hands out TypedRequestBuilders, so chained option calls keep their type.
 */
public final class GlideProvider {

    /**
     * Only static methods are used, so no instances are made.
     */
    private GlideProvider() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static Requests getGlideRequests(Context context) {
        // A new Requests object is made on each call; Glide.with ties its RequestManager to the
        // given context.
        return new Requests(Glide.get(context), Glide.with(context), context);
    }

    /**
     * The requests of one RequestManager: as(...) builders and the load shortcuts of Drawables.
     */
    public static final class Requests {
        private final Glide glide;
        private final RequestManager requestManager;
        private final Context context;

        Requests(Glide glide, RequestManager requestManager, Context context) {
            this.glide = glide;
            this.requestManager = requestManager;
            this.context = context;
        }

        /**
         * Each call returns a new builder, and Requests itself caches none.
         */
        public <T> TypedRequestBuilder<T> as(Class<T> resourceClass) {
            return new TypedRequestBuilder<>(glide, requestManager, resourceClass, context);
        }

        public TypedRequestBuilder<Drawable> asDrawable() {
            return as(Drawable.class);
        }

        public TypedRequestBuilder<Bitmap> asBitmap() {
            // decodeTypeOf(Bitmap.class) makes the request decode to a Bitmap, and lock() makes
            // these shared options immutable.
            return as(Bitmap.class).apply(RequestOptions.decodeTypeOf(Bitmap.class).lock());
        }

        public TypedRequestBuilder<Drawable> centerCrop() {
            return asDrawable().centerCrop();
        }

        /**
         * All four load shortcuts start from asDrawable, so their result type is Drawable; for a
         * Bitmap, call asBitmap().load(...).
         */
        public TypedRequestBuilder<Drawable> load(String url) {
            return asDrawable().load(url);
        }

        public TypedRequestBuilder<Drawable> load(Uri uri) {
            return asDrawable().load(uri);
        }

        public TypedRequestBuilder<Drawable> load(File file) {
            return asDrawable().load(file);
        }

        public TypedRequestBuilder<Drawable> load(Integer resId) {
            return asDrawable().load(resId);
        }
    }
}
