package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the crop screen: darkens everything outside the clip frame and outlines the frame.
 * The frame is centred, as wide as the view less a margin on each side, and bili times as high as
 * it is wide.
 */
public class ClipView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bili = 1.0f;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    /**
     * The clip frame for a view of the given size.
     */
    public static Rect clipRect(int width, int height, float bili) {
        int margin = width / 10;
        int frameWidth = width - 2 * margin;
        int frameHeight = Math.min((int) (frameWidth * bili), height);
        int top = (height - frameHeight) / 2;
        return new Rect(margin, top, margin + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Rect frame = clipRect(width, height, bili);
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }
}
