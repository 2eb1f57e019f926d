package com.app.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.app.util.ImageUtil;

/**
 * Builds a blurred copy of a bitmap: scaled down by the sampling factor, then blurred with the
 * given radius (1 to 25) by ImageUtil.rsBlur. The source bitmap is left as it is.
 */
public class BlurTransformBuilder {

    private final Context context;
    private Bitmap source;
    private int radius = 10;
    private int sampling = 1;

    private BlurTransformBuilder(Context context) {
        this.context = context;
    }

    public static BlurTransformBuilder with(Context context) {
        return new BlurTransformBuilder(context);
    }

    public BlurTransformBuilder source(Bitmap source) {
        this.source = source;
        return this;
    }

    public BlurTransformBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurTransformBuilder sampling(int sampling) {
        this.sampling = sampling;
        return this;
    }

    public Bitmap build() {
        if (source == null) {
            return null;
        }
        int s = Math.max(1, sampling);
        int width = Math.max(1, source.getWidth() / s);
        int height = Math.max(1, source.getHeight() / s);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap work = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != source && scaled != work) {
            scaled.recycle();
        }
        return ImageUtil.rsBlur(context, work, Math.max(1, Math.min(25, radius)));
    }
}
