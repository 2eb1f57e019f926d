// Stand-in for IndicatorSeekBar (com.warkiz.widget; not served on any registry): only what this app calls.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravatro.assemble.R;

/** A seek bar that shows the current value in a bubble above its thumb while it is dragged. */
public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private float min;
    private float max = 100;
    private float progress;
    private int trackColor = 0xffdddddd;
    private int progressColor = 0xffff4f8b;
    private boolean dragging;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only min, max, progress and the two track colours are read from the layout. The
        // library's other isb_ attributes, such as ticks, the indicator style and float progress,
        // are ignored here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0);
        max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100);
        progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
        trackColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_background_color, trackColor);
        progressColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_progress_color, progressColor);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float value, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            // Only progress and fromUser are filled in here. The library's SeekParams also carries
            // the seek bar, progressFloat, thumbPosition and tickText, so these stay at their
            // defaults in this stub.
            SeekParams params = new SeekParams();
            params.progress = Math.round(progress);
            params.fromUser = fromUser;
            listener.onSeeking(params);
        }
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float trackStart() {
        return getPaddingLeft() + 10 * density();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - 10 * density();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = density();
        float y = getHeight() - getPaddingBottom() - 14 * density;
        float start = trackStart();
        float end = trackEnd();
        float x = max > min ? start + (end - start) * (progress - min) / (max - min) : start;
        paint.setStrokeWidth(3 * density);
        paint.setColor(trackColor);
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(progressColor);
        canvas.drawLine(start, y, x, y, paint);
        canvas.drawCircle(x, y, 9 * density, paint);
        if (dragging) {
            String text = String.valueOf(Math.round(progress));
            paint.setTextSize(12 * density);
            float half = Math.max(paint.measureText(text) / 2 + 6 * density, 14 * density);
            bubble.set(x - half, y - 42 * density, x + half, y - 18 * density);
            canvas.drawRoundRect(bubble, 4 * density, 4 * density, paint);
            paint.setColor(0xffffffff);
            canvas.drawText(text, x, bubble.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float start = trackStart();
        float end = trackEnd();
        float fraction = end > start ? Math.max(0, Math.min(1, (x - start) / (end - start))) : 0;
        // A drag always snaps to a whole number here. The library keeps decimals when
        // isb_progress_value_float is set.
        setProgress(Math.round(min + fraction * (max - min)), true);
        invalidate();
    }
}
