/*
 * Decodes a downloaded image stream into a BitmapDrawable in two passes over the same stream: a
 * bounds-only pass, then a reset and a full decode with a power-of-two inSampleSize. sampleSize
 * picks the largest halving that keeps both sides at or above the target, and wrap turns the
 * bitmap into a Glide resource whose recycle hands the bitmap to Glide's BitmapPool.
 * GlideByteArrayDecoder calls the same two static helpers.
 */
package com.app.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a downloaded image stream straight into a BitmapDrawable, sampled down to the requested
 * size, so Glide can load urls into Drawable targets.
 */
public class GlideUrlLoader implements ResourceDecoder<InputStream, Drawable> {

    private final Context context;
    private final BitmapPool bitmapPool;

    public GlideUrlLoader(Context context, Glide glide) {
        this.context = context.getApplicationContext();
        this.bitmapPool = glide.getBitmapPool();
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the header is read here to learn the size; no pixel memory is allocated.
        BitmapFactory.decodeStream(source, null, bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    @Override
    public Resource<Drawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        // The mark lets reset rewind to the start after the bounds pass, so the second decode sees
        // the whole image; Integer.MAX_VALUE keeps the mark valid however far the first pass
        // reads. A stream without mark support throws IOException at reset, which decode passes
        // on.
        source.mark(Integer.MAX_VALUE);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(source, null, bounds);
        source.reset();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        return wrap(context, bitmapPool, BitmapFactory.decodeStream(source, null, opts));
    }

    /** The largest power of two that keeps the image at least as big as the target. */
    static int sampleSize(int srcWidth, int srcHeight, int width, int height) {
        int sample = 1;
        // With no real target size (SIZE_ORIGINAL or a side of zero or less) the image is decoded
        // at full size.
        if (width == Target.SIZE_ORIGINAL || height == Target.SIZE_ORIGINAL || width <= 0 || height <= 0) {
            return sample;
        }
        // Both sides must still reach the target after another halving. E.g. 1920x1080 to 500x500:
        // 960x540 fits, so sample becomes 2; 480 is below 500, so it stays 2. A failed bounds read
        // leaves sample 1.
        while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /** A Glide resource for a decoded bitmap, whose bitmap goes back to the pool on recycle. */
    static Resource<Drawable> wrap(Context context, final BitmapPool pool, final Bitmap bitmap) {
        if (bitmap == null) {
            // A failed decode gives no resource, and decode returns this null as its result.
            return null;
        }
        return new DrawableResource<Drawable>(new BitmapDrawable(context.getResources(), bitmap)) {
            @Override
            public Class<Drawable> getResourceClass() {
                return Drawable.class;
            }

            @Override
            public int getSize() {
                // Glide's memory accounting is charged the bitmap's allocated bytes.
                return bitmap.getAllocationByteCount();
            }

            @Override
            public void recycle() {
                // The bitmap goes back to the pool for reuse by later decodes instead of being
                // freed.
                pool.put(bitmap);
            }
        };
    }
}
