// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A parsed animation: view box, frame rate, frame count, images and the sprites' frames. */
public class SVGAVideoEntity {
    float width;
    float height;
    int fps = 20;
    int frames;
    final Map<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    SVGAVideoEntity() {
    }

    /** Size of the animation's view box. */
    public Rect getVideoSize() {
        return new Rect(width, height);
    }

    /** One layer: an image key and its place in every frame. */
    static class Sprite {
        String imageKey;
        final List<Frame> frames = new ArrayList<>();
    }

    static class Frame {
        float alpha;
        final RectF layout = new RectF();
        final Matrix transform = new Matrix();
    }

    /** Width and height of the view box. */
    public static class Rect {
        private final double width;
        private final double height;

        Rect(double width, double height) {
            this.width = width;
            this.height = height;
        }

        /** The width. */
        public double getWidth() {
            return width;
        }

        /** The height. */
        public double getHeight() {
            return height;
        }
    }
}
