/*
 * Draws a three-dot typing indicator: one dot at the big radius and two at the small radius, with
 * the big dot moving one place per frame. start sets the animating flag, shows the view and
 * requests a redraw. Each onDraw while animating advances dotIndex, draws the dots and schedules
 * the next redraw delayMillis later, so redraws form a loop. stop clears the flag and hides the
 * view, so no further frame is scheduled.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

/**
 * 类描述：输入中控件
 */
public class TypingView extends View {
    /**
     * 大圆点半径
     */
    private float bigRadius;
    /**
     * 小圆点半径
     */
    private float smallRadius;
    /**
     * view的宽度
     */
    private float viewWidth;
    /**
     * view的高度
     */
    private float viewHeight;
    /**
     * item左右的padding
     */
    private float paddingLeft;
    /**
     * 重绘间隔（毫秒）
     */
    private long delayMillis;
    /**
     * 画笔
     */

    private Paint paint;
    /**
     * 当前显示的圆点的序号
     */
    private volatile int dotIndex = 0;
    /**
     * 是否显示动画
     */
    private volatile boolean animating;

    public TypingView(Context context) {
        super(context);
        initialize();
    }

    public TypingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TypingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor preview.
        if (this.isInEditMode()) {
            return;
        }
        if (animating) {  //没在动画的情况下不draw
            // Advances before drawing, so from the initial 0 the first frame makes the middle dot
            // big and the order then runs 1, 2, 0, 1 and so on.
            dotIndex++;
            int index = dotIndex;
            if (index < 0 || index > 2) {
                dotIndex = 0;
            }
            float radius;
            float centerX;
            float centerY;
            float distance = bigRadius * 2;  //两个圆点之间的距离
            for (int i = 0; i < 3; i++) {
                radius = i == dotIndex ? bigRadius : smallRadius;
                // Positions use the viewWidth and viewHeight dimension resources, not the measured
                // size. Dots sit one big diameter plus one gap apart, with the gap also equal to
                // one big diameter. For example, bigRadius 4, viewWidth 100 and paddingLeft 0 give
                // (100 - 24 - 16) / 2 = 30, so the centers are 30, 46 and 62.
                centerX = paddingLeft + (viewWidth - bigRadius * 2 * 3 - distance * 2) / 2 +
                        i * (distance + bigRadius * 2);
                centerY = viewHeight / 2;
                canvas.drawCircle(centerX, centerY, radius, paint);
            }
            // Schedules the next frame; this is what keeps the animation running.
            postInvalidateDelayed(delayMillis);
        }
    }

    /**
     * 初始化
     */
    private void initialize() {
        animating = false;
        bigRadius = getResources().getDimension(R.dimen.big_radius);
        smallRadius = getResources().getDimension(R.dimen.small_radius);
        viewWidth = getResources().getDimension(R.dimen.view_width);
        viewHeight = getResources().getDimension(R.dimen.view_height);
        paddingLeft = getResources().getDimension(R.dimen.item_padding_left);
        // Default frame interval; setDelayMilliseconds changes it for later frames.
        delayMillis = 500;
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * 设置大圆的半径
     */
    public void setBigRadius(float radius) {
        // This and the other setters request no redraw; the new value shows on the next frame.
        bigRadius = radius;
    }

    /**
     * 设置小圆的半径
     */
    public void setSmallRadius(float radius) {
        smallRadius = radius;
    }

    /**
     * 设置左右间距
     */
    public void setPaddingLeft(float padding) {
        paddingLeft = padding;
    }

    /**
     * 设置点的颜色
     */
    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * 设置延迟时间
     */
    public void setDelayMilliseconds(long milliseconds) {
        delayMillis = milliseconds;
    }

    /**
     * 开始动画
     */
    public synchronized void start() {
        // Repeated starts are ignored, so only one redraw loop runs.
        if (!animating) {
            animating = true;
            postInvalidate();
            setVisibility(VISIBLE);
        }
    }

    /**
     * 停止动画
     */
    public synchronized void stop() {
        if (animating) {
            // With the flag cleared, any further onDraw draws nothing and schedules no frame.
            animating = false;
            postInvalidate();
            setVisibility(GONE);
        }
    }
}
