package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.views.guideview.GuideTarget;
import com.app.views.guideview.HighlightShape;

import java.util.List;

/**
 * The guide overlay: a full-screen FrameLayout that dims everything and, when lit, cuts holes of
 * the chosen shape over the targets. Guide contents are added to it as children.
 */
public class GuideViews extends FrameLayout {

    private static final int MASK_COLOR = 0xB3000000;

    private final List<GuideTarget> targets;
    private final HighlightShape shape;
    private final boolean light;
    private final int padding;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public GuideViews(Context context, List<GuideTarget> targets, HighlightShape shape, boolean light, int padding) {
        super(context);
        this.targets = targets;
        this.shape = shape;
        this.light = light;
        this.padding = padding;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Takes a view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The targets are read again where this layout pass has put them: a layout still pending
        // when the guide was built (a margin set later, such as a notch's) may have moved them.
        for (GuideTarget target : targets) {
            target.measure();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!light) {
            canvas.drawColor(MASK_COLOR);
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mask == null || mask.getWidth() != getWidth() || mask.getHeight() != getHeight()) {
            mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(mask);
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        c.drawColor(MASK_COLOR);
        int[] self = new int[2];
        getLocationOnScreen(self);
        for (GuideTarget t : targets) {
            RectF r = new RectF(t.left - self[0] - padding, t.top - self[1] - padding,
                    t.left - self[0] + t.width + padding, t.top - self[1] + t.height + padding);
            if (shape == HighlightShape.Circle) {
                c.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clearPaint);
            } else if (shape == HighlightShape.Oval) {
                c.drawOval(r, clearPaint);
            } else {
                c.drawRect(r, clearPaint);
            }
        }
        canvas.drawBitmap(mask, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }
}
