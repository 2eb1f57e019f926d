// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.qqtheme.framework.entity.Area;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of items: drag to turn it, it settles on one item and reports the index. */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** The lines above and below the selected item. */
    public static class DividerConfig {
        int color = 0xff83cde6;
        float thick = 1;
        float ratio = 0.1f;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        /** Line thickness in pixels. */
        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        /** Share of the width left blank at each end of the lines (0 for full width). */
        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private DividerConfig dividerConfig = new DividerConfig();
    private int textColorNormal = 0xff999999;
    private int textColorFocus = 0xff0288ce;
    private float lineSpaceMultiplier = 2.5f;
    private int selectedIndex;
    private float offset;
    private float lastY;
    private ValueAnimator settle;
    private OnItemSelectListener listener;

    public WheelView(Context context) {
        super(context);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int normal, int focus) {
        textColorNormal = normal;
        textColorFocus = focus;
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
        requestLayout();
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<?> list) {
        setItems(list, 0);
    }

    public void setItems(List<?> list, int index) {
        items.clear();
        for (Object item : list) {
            items.add(item instanceof Area ? ((Area) item).getName() : String.valueOf(item));
        }
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpaceMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selectedIndex) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean focus = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(focus ? textColorFocus : textColorNormal);
            textPaint.setAlpha(focus ? 255 : (int) Math.max(60, 255 - Math.abs(y - centerY) / getHeight() * 300));
            canvas.drawText(items.get(i), x, y + baseline, textPaint);
        }
        linePaint.setColor(dividerConfig.color);
        linePaint.setStrokeWidth(dividerConfig.thick);
        float start = getWidth() * dividerConfig.ratio;
        float end = getWidth() - start;
        canvas.drawLine(start, centerY - itemHeight / 2, end, centerY - itemHeight / 2, linePaint);
        canvas.drawLine(start, centerY + itemHeight / 2, end, centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Keeps the wheel between its first and last items.
                float min = -(items.size() - 1 - selectedIndex) * itemHeight;
                float max = selectedIndex * itemHeight;
                offset = Math.max(min, Math.min(max, offset));
                invalidate();
                return true;
            // Lifting the finger only settles the wheel on the nearest item, so a fast fling stops
            // where the finger left it, whereas the library's wheel keeps turning for a while
            // after a fling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = Math.max(0, Math.min(items.size() - 1, selectedIndex - Math.round(offset / itemHeight)));
                settleOn(target);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settleOn(final int target) {
        final float itemHeight = itemHeight();
        final float to = (selectedIndex - target) * itemHeight;
        settle = ValueAnimator.ofFloat(offset, to);
        settle.setDuration(150);
        settle.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        settle.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                boolean changed = selectedIndex != target;
                selectedIndex = target;
                offset = 0;
                invalidate();
                if (changed && listener != null) {
                    listener.onSelected(target);
                }
            }
        });
        settle.start();
    }
}
