/*
 * ViewGroup that holds barrage cells and serves as its own BarrageConfig. setAdapter hands this
 * view to the adapter, which copies interval and repeat at that moment, so setOptions must come
 * first. setOptions overrides a default only when the field holds a non-sentinel value. A handler
 * counts frames; past 500 it halves each cached list under the adapter's keys and restarts the
 * count from the remaining cache size.
 */
package com.bravatro.barrage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravatro.barrage.adapter.BarrageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 *描述:自定义的弹幕Cell的容器
 */

public class BarrageView extends ViewGroup implements BarrageConfig {

    /**
     * After a trim this restarts at the cache size, not zero: with 40 cells left, 460 more frames
     * bring it to 500 and the next frame trims again.
     */
    public int frameCount = 0;//帧计数，达到500后压缩缓存池

    private int width;
    private int height;
    private int lineCount = 2;//行数

    private int speedMin = 200;//弹幕移动最小速度
    private int speedMax = 20;//弹幕移动最大速度

    private BarrageAdapter adapter;//数据源

    /**
     * Stays 0 until setOptions supplies a positive value.
     */
    public long interval;//弹幕刷新时间
    private int repeat;//弹幕重新插入时，复制的间隔

    private boolean cacheEnabled = false;//启用弹幕缓存(默认不缓存弹幕)

    private int columnCount = 1;//列数

    private int singleLineHeight = -1;//单行弹幕高度

    private boolean interceptTouch = false;//是否拦截触摸事件

    private Random random = new Random();//生成随机数

    private CountDownLatch readyLatch = new CountDownLatch(1);//计时器锁

    private List<View> views = new ArrayList<>();//包含Touch事件的Cell集合

    /**
     * Cached cells keyed by the adapter's integer keys; trimming removes from the head of each
     * list.
     */
    private SparseArray<LinkedList<View>> cachePool = new SparseArray<>();//弹幕Cell缓存池

    private FrameHandler handler = new FrameHandler(this);


    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @SuppressLint("HandlerLeak")
    public BarrageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);


    }

    /**
     * 设置弹幕数据源
     */
    public void setAdapter(BarrageAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setConfig(this);
    }

    /**
     * 设置弹幕的样式
     */
    public void setOptions(Options options) {

        // A null options leaves every setting as it was.
        if (options != null) {

            // -1 keeps the current column count; any other value, 0 included, is applied.
            if (options.params.columnCount != -1) {
                this.columnCount = options.params.columnCount;
            }

            if (options.params.interval > 0) {
                this.interval = options.params.interval;
            }

            // Both speeds are set together, and only when neither is zero.
            if (options.params.speedMin != 0 && options.params.speedMax != 0) {
                this.speedMin = options.params.speedMin;
                this.speedMax = options.params.speedMax;
            }

            if (options.params.lineCount != 0) {
                this.lineCount = options.params.lineCount;
            }

            if (options.params.repeat != 0) {
                this.repeat = options.params.repeat;
            }

            // Always copied, unlike the other fields, so options that leave it false turn
            // interception off.
            this.interceptTouch = options.params.interceptTouch;
        }

    }

    /**
     * Counts only lists under keys the adapter reports, so an adapter must be set first.
     */
    public int getCacheSize() {
        int count = 0;
        for (Integer coordinate : (Set<Integer>) adapter.getKeys()) {
            if (cachePool.indexOfKey(coordinate) >= 0) {
                count += cachePool.get(coordinate).size();
            }
        }
        return count;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // When enabled, this container takes every touch stream and its child cells get no events.
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Sizes come straight from the specs, so a wrap_content or unspecified spec records its
        // limit, not a content size.
        int measureWith = MeasureSpec.getSize(widthMeasureSpec);

        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        this.width = measureWith;
        this.height = measureHeight;
    }

    public void setSingleLineHeight(int height) {
        this.singleLineHeight = height;
    }

    public synchronized void trimCache() {
        //压缩缓存池，清除废弃的Cell
        for (Integer coordinate : (Set<Integer>) adapter.getKeys()) {
            if (cachePool.indexOfKey(coordinate) >= 0) {
                LinkedList<View> viewList = cachePool.get(coordinate);
                int size = viewList.size();
                // Keeps the larger half, rounded up: size 5 gives a limit of 3.0 and two pops,
                // size 4 gives 2.5 and keeps 2, size 1 keeps 1.
                while (viewList.size() > (size / 2.0 + 0.5)) {
                    viewList.pop();
                }
                cachePool.put(coordinate, viewList);
            }
        }
    }

    @Override
    public long getInterval() {
        return interval;
    }

    @Override
    public int getRepeat() {
        return repeat;
    }


    /**
     * Fields left at 0 or false are ignored by setOptions, except columnCount, whose skip value is
     * -1, and interceptTouch, which is always copied.
     */
    static class Params {
        int columnCount;
        int speedMin;
        int speedMax;
        int lineCount;
        long interval;
        int repeat;
        boolean interceptTouch;
    }

    /**
     * Static, with a weak reference to the view, so queued messages do not hold the view itself.
     */
    private static class FrameHandler extends Handler {

        private WeakReference<BarrageView> reference;

        FrameHandler(BarrageView barrageView) {
            this.reference = new WeakReference<>(barrageView);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 0 counts as one frame; other codes are ignored.
            if (msg.what == 0) {
                if (reference.get().frameCount < 500) {
                    reference.get().frameCount++;
                } else {
                    reference.get().trimCache();
                    reference.get().frameCount = reference.get().getCacheSize();
                }
            }
        }
    }

    /**
     * params starts null and is package-private, so only code in this package can fill it.
     */
    public static class Options {
        Params params;

    }
}
