/*
 * Image view whose matrix is set only by code. setImageBitmap scales the bitmap to cover the clip
 * frame and centres it; touch drags and pinches it; zoomIn and zoomOut scale it about the view
 * centre. clip() renders the view into a bitmap and crops the frame that ClipView.clipRect gives
 * for the view size and bili, so bili must match the ClipView drawn over it. The fit needs a
 * laid-out size, so onSizeChanged refits a bitmap that was set earlier.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of the crop screen: one finger drags it, two fingers zoom it, and clip() returns the part
 * under the ClipView frame (same frame rule, same bili).
 */
public class ClipImageView extends AppCompatImageView {

    /**
     * Each zoomIn scales by 1.25, and each zoomOut by 1/1.25 = 0.8, so one of each cancels out.
     */
    private static final float ZOOM_STEP = 1.25f;

    private final Matrix matrix = new Matrix();
    /**
     * The matrix as it was when the gesture began; each move is applied to a fresh copy of it, so
     * offsets do not pile up from event to event.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;
    private int mode; // 0 none, 1 drag, 2 zoom
    private float bili = 1.0f;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes the view draw with the image matrix set by this class.
        setScaleType(ScaleType.MATRIX);
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap set while the width was still 0 skipped the fit, so it is set again at the
        // first real size.
        if (oldw == 0 && w != 0 && getDrawable() instanceof BitmapDrawable) {
            setImageBitmap(((BitmapDrawable) getDrawable()).getBitmap());
        }
    }

    /**
     * Shows the bitmap centred and scaled so that it covers the clip frame.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // With no bitmap or no width yet, the image is shown but not fitted.
        if (bm == null || getWidth() == 0) {
            return;
        }
        Rect frame = ClipView.clipRect(getWidth(), getHeight(), bili);
        // Taking the larger ratio makes the image cover the frame in both directions: for a
        // 600x600 frame and a 1200x800 bitmap the ratios are 0.5 and 0.75, and 0.75 gives 900x600.
        float scale = Math.max(frame.width() / (float) bm.getWidth(), frame.height() / (float) bm.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres the scaled bitmap in the view: a 1080-wide view and a 900-wide image shift it 90
        // px right.
        matrix.postTranslate((getWidth() - bm.getWidth() * scale) / 2f, (getHeight() - bm.getHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px do not start a zoom, which keeps oldDist from being a
                // near-zero divisor below.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    // The zoom pivots on the midpoint of the first two pointers, as it was when
                    // the second one went down.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.set(savedMatrix);
                    // Applies the whole offset since the down event to the saved matrix.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == 2 && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is the ratio of the current spacing to the start spacing: from
                        // 200 to 300 px gives 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the finger left down moves nothing until a
                // new down.
                mode = 0;
                break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void zoomIn() {
        zoom(ZOOM_STEP);
    }

    public void zoomOut() {
        zoom(1 / ZOOM_STEP);
    }

    private void zoom(float scale) {
        // Scales about the view centre, with no limit on the size.
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Draws the view as shown and cuts out the clip frame.
     */
    public Bitmap clip() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view with its current matrix, so the crop matches what is on screen.
        draw(new Canvas(whole));
        Rect frame = ClipView.clipRect(getWidth(), getHeight(), bili);
        Bitmap result = Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
        // createBitmap can return the source bitmap itself, so the whole bitmap is recycled only
        // when the crop is a separate bitmap.
        if (result != whole) {
            whole.recycle();
        }
        return result;
    }
}
