/*
 * Decodes an in-memory image (a ByteBuffer) into a BitmapDrawable sampled down to the requested
 * size. handles reads only the image bounds, and decode reads them again before the full decode.
 * decode reuses GlideUrlLoader's sampleSize and wrap, so both decoders pick the same power-of-two
 * sample and return the same pooled resource.
 */
package com.app.decoder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.ByteBuffer;

/**
 * Decodes image bytes (a ByteBuffer, as from Glide's byte array and cache loaders) into a
 * BitmapDrawable sampled down to the requested size.
 */
public class GlideByteArrayDecoder implements ResourceDecoder<ByteBuffer, Drawable> {

    private final Context context;
    private final BitmapPool bitmapPool;

    public GlideByteArrayDecoder(Context context, Glide glide) {
        // Only the application context is kept; wrap needs nothing from it but its resources.
        this.context = context.getApplicationContext();
        this.bitmapPool = glide.getBitmapPool();
    }

    private static byte[] bytes(ByteBuffer source) {
        // The duplicate has its own position and limit, so rewinding and reading it leave the
        // caller's buffer where it was; rewind makes the copy start at index 0 whatever the
        // caller's position.
        ByteBuffer copy = source.duplicate();
        copy.rewind();
        byte[] data = new byte[copy.remaining()];
        copy.get(data);
        return data;
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        byte[] data = bytes(source);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        // A bounds-only decode allocates no pixels; bytes BitmapFactory cannot read leave no
        // positive size, so the decoder declines them.
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    @Override
    public Resource<Drawable> decode(ByteBuffer source, int width, int height, Options options) {
        byte[] data = bytes(source);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // E.g. a 4000x3000 image for a 1000x700 target gives sample 4, so the bitmap decodes at
        // 1000x750.
        opts.inSampleSize = GlideUrlLoader.sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        // wrap returns null when the second decode yields no bitmap.
        return GlideUrlLoader.wrap(context, bitmapPool, BitmapFactory.decodeByteArray(data, 0, data.length, opts));
    }
}
