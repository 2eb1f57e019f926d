// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws one frame of an animation: each sprite's image in its frame layout and transform. */
public class SVGADrawable extends Drawable {
    final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int currentFrame;
    private int alpha = 255;
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem == null ? new SVGADynamicEntity() : dynamicItem;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    int getCurrentFrame() {
        return currentFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || videoItem == null || videoItem.width <= 0 || videoItem.height <= 0) {
            return;
        }
        Rect bounds = getBounds();
        int saved = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Fits the view box into the bounds, keeping its aspect ratio, centred.
        float scale = Math.min(bounds.width() / videoItem.width, bounds.height() / videoItem.height);
        // The picture is always fitted and centred here, ignoring any scale type the view asks
        // for.
        canvas.translate((bounds.width() - videoItem.width * scale) / 2, (bounds.height() - videoItem.height * scale) / 2);
        canvas.scale(scale, scale);
        // Only bitmap sprites are drawn; the library also draws vector shapes, dynamic text and
        // masks, which this stub leaves out.
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            if (currentFrame >= sprite.frames.size() || sprite.imageKey == null) {
                continue;
            }
            SVGAVideoEntity.Frame frame = sprite.frames.get(currentFrame);
            Bitmap bitmap = dynamicItem.images.get(sprite.imageKey);
            if (bitmap == null) {
                bitmap = videoItem.images.get(sprite.imageKey);
            }
            if (bitmap == null || frame.alpha <= 0 || frame.layout.isEmpty()) {
                continue;
            }
            int spriteSaved = canvas.save();
            canvas.concat(frame.transform);
            paint.setAlpha((int) (frame.alpha * alpha));
            canvas.drawBitmap(bitmap, null, frame.layout, paint);
            canvas.restoreToCount(spriteSaved);
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem == null ? -1 : (int) videoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem == null ? -1 : (int) videoItem.height;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
