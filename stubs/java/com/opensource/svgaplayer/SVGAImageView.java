// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** Plays the SVGADrawable set on it frame by frame, for a number of loops (0 = endless). */
public class SVGAImageView extends ImageView {
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean autoPlay = true;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    /** Whether a loaded animation starts by itself (the player's autoPlay attribute). */
    public void setAutoPlay(boolean autoPlay) {
        // The flag is stored but never read in this stub, so loading an animation never starts
        // playback by itself; the library's view uses autoPlay to start a loaded animation on its
        // own, and here startAnimation must be called.
        this.autoPlay = autoPlay;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    /** Starts playing from the first frame. */
    public void startAnimation() {
        stopAnimator();
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null || drawable.videoItem == null || drawable.videoItem.frames <= 0) {
            return;
        }
        drawable.cleared = false;
        final int frames = drawable.videoItem.frames;
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, frames - 1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(frames * 1000L / Math.max(1, drawable.videoItem.fps));
        valueAnimator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        final int[] lastFrame = {-1};
        valueAnimator.addUpdateListener(animation -> {
            int frame = (int) animation.getAnimatedValue();
            if (frame == lastFrame[0]) {
                return;
            }
            lastFrame[0] = frame;
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                lastFrame[0] = -1;
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled || animator != valueAnimator) {
                    return;
                }
                animator = null;
                if (clearsAfterStop) {
                    drawable.cleared = true;
                    drawable.invalidateSelf();
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }

    /** True while an animation is playing. */
    public boolean isAnimating() {
        return animator != null;
    }

    /** Pauses on the current frame. */
    public void pauseAnimation() {
        stopAnimator();
        if (callback != null) {
            callback.onPause();
        }
    }

    /** Stops; the picture is cleared if clearsAfterStop is set. */
    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops, clearing the picture when clear is true. */
    public void stopAnimation(boolean clear) {
        stopAnimator();
        SVGADrawable drawable = svgaDrawable();
        if (clear && drawable != null) {
            drawable.cleared = true;
            drawable.invalidateSelf();
        }
    }

    /** Stops and lets go of the animation. */
    public void clear() {
        stopAnimator();
        if (svgaDrawable() != null) {
            setImageDrawable(null);
        }
    }

    private void stopAnimator() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }
}
