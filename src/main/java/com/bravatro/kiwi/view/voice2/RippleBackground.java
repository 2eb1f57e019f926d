/*
 * Builds a stack of circle child views centered in this layout and one AnimatorSet that, for each
 * circle, scales it from 1 to the configured scale and fades it from opaque to transparent,
 * repeating without end. Circle count, color, radius, stroke, duration, per-circle delay and scale
 * come from XML attributes or resource defaults. startRippling and stopRippling drive the shared
 * set, and the running flag keeps a second start or stop from acting. Every circle draws with the
 * outer class's paint, radius and strokeWidth.
 */
package com.bravatro.kiwi.view.voice2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bravatro.kiwi.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    private Paint paint;
    private float strokeWidth;
    private float radius;
    private boolean running = false;
    private AnimatorSet animatorSet;
    private ArrayList<RippleCircle> ripples = new ArrayList<>();

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is built, so ripples stays empty and animatorSet stays
        // null.
        if (isInEditMode())
            return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        int rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color, ContextCompat.getColor(context, R.color.ripple_color));
        strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
        radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        // 总时长
        int rippleDuration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        // 每个扩散圈的延迟时长 (by default a sixth of the default duration, so the six circles are spread over one cycle)
        int rippleDelay = typedArray.getInt(R.styleable.RippleBackground_rb_delay, 500);
        // 扩散圈的数量
        int rippleAmount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
        // 扩散圈的最终的缩放倍数
        float rippleScale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 2f);
        // 扩散圈的类型 0填充扩散圈 其他为线条扩散圈
        int rippleType = typedArray.getInt(R.styleable.RippleBackground_rb_type, 0);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        // For the fill type strokeWidth is forced to 0, so the view size and the drawn radius both
        // come from radius alone.
        if (rippleType == 0) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else
            paint.setStyle(Paint.Style.STROKE);

        paint.setColor(rippleColor);

        // One LayoutParams object is shared by every circle. Each circle is a square of side 2 *
        // (radius + strokeWidth): with radius 40 and stroke 4 that is 88 px, truncated to int.
        LayoutParams rippleParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < rippleAmount; i++) {
            RippleCircle rippleCircle = new RippleCircle(context);
            addView(rippleCircle, rippleParams);
            ripples.add(rippleCircle);

            // The pivot defaults to the view's center, so with the default scale of 2 each circle
            // grows to twice its size around the middle of this layout.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircle, View.SCALE_X, 1.0f, rippleScale);
            // INFINITE with RESTART jumps back to scale 1 after each cycle. The start delay
            // applies only before the first cycle, so the stagger stays as a fixed phase offset
            // between circles.
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // This stagger sets the spacing between circles. With the defaults (delay 500,
            // duration 3000), each circle runs 500 ms behind the one before it. Circle 5 starts at
            // 2500 ms.
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(rippleDuration);
            scaleXAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleXAnimator);

            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircle, View.SCALE_Y, 1.0f, rippleScale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(rippleDuration);
            scaleYAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleYAnimator);

            // The fade runs over the same duration as the scale, so a circle reaches full
            // transparency just as it reaches full size.
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircle, View.ALPHA, 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(rippleDuration);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(alphaAnimator);
        }

        // All animators start together. Only their start delays spread the circles in time.
        animatorSet.playTogether(animatorList);
    }

    public void startRippling() {
        if (!isRippling()) {
            for (RippleCircle rippleCircle : ripples) {
                // Circles are created invisible, so they must be made visible before the first
                // run.
                rippleCircle.setVisibility(View.VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippling() {
        if (isRippling()) {
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRippling() {
        return running;
    }

    private class RippleCircle extends View {

        public RippleCircle(Context context) {
            super(context);
            // The circle stays hidden until startRippling shows it.
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final float radius = RippleBackground.this.radius;
            // The center (radius + strokeWidth) is the middle of the square view. With radius 40
            // and stroke 4 the center is 44 and the drawn radius is 36.
            canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, (radius - strokeWidth), paint);
        }
    }

}
