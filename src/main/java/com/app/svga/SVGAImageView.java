/*
 * Extends the library's SVGA view with loading from a URL, a local file or a plugin or asset name,
 * plus timed playback. Each load runs through one lazily created SVGAParser. On success it calls
 * onVideoLoaded, shows and records the item and reports 0 to the one-shot callback; on failure it
 * hides the view and reports -1. Showing schedules the start after startDelay and the hide after
 * endDelay on a Handler. Each scheduled step first checks stopped, which stopAnimation sets while
 * cancelling the pending task and dropping both callbacks.
 */
package com.app.svga;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.model.CustomerCallback;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.log.SVGALogger;

public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {

    /**
     * Set by stopAnimation and cleared by showVideoItem or setStopped(false); while it is set, no
     * start or timed hide takes effect.
     */
    private boolean stopped = false;
    private SVGADynamicEntity dynamicEntity = null;
    /**
     * Result listener for the latest load, called once with 0 or -1 and then cleared.
     */
    private CustomerCallback callback;
    /**
     * Called once with 0 when playback actually begins, after any start delay, then cleared.
     */
    private CustomerCallback showCallback;
    private SVGAParser parser;
    /**
     * Both delays are in milliseconds; 0 means none, and stopAnimation sets both to -1.
     */
    private int startDelay;
    private int endDelay;
    /**
     * Created on first use with the calling thread's looper, so delayed steps run on that thread.
     */
    private Handler handler;
    /**
     * The start or finish task currently posted, so stopAnimation can remove it.
     */
    private Runnable pendingTask;
    private SVGAVideoEntity videoEntity;

    public SVGAImageView(Context context) {
        super(context);
        SVGALogger.INSTANCE.setLogEnabled(MLog.debug);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SVGALogger.INSTANCE.setLogEnabled(MLog.debug);
        initAttributes(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SVGALogger.INSTANCE.setLogEnabled(MLog.debug);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        // A source given as a layout attribute starts loading during inflation.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SVGAImageViewExt);
        setSource(typedArray.getString(R.styleable.SVGAImageViewExt_source_ext));
        typedArray.recycle();
    }

    public void load(String url) {
        loadWithCallback(url, null);
    }

    /**
     * An existing parser keeps its instance; only its frame size is updated here.
     */
    public void loadWithFrameSize(String url, int frameSize, CustomerCallback callback) {
        if (parser == null) {
            parser = new SVGAParser(getContext(), frameSize);
        }

        //设置解码帧尺寸
        parser.setFrameSize(frameSize);
        loadWithCallback(url, callback);
    }

    /**
     * 加载动画 (从服务端加载)
     */
    public void loadWithCallback(String url, CustomerCallback callback) {
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        // Replaces any callback not yet called, so only the latest caller is notified.
        this.callback = callback;

        parser.parseUrl(url, new SVGAParser.ParseCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // onVideoLoaded runs before the item is shown, so a subclass can resize first.
                onVideoLoaded(videoItem);
                setVideoItem(videoItem);
                videoEntity = videoItem;
                notifyCallback(0);
            }

            @Override
            public void onError() {
                // onError can arrive off the main thread, so the hide is posted to the view's
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
                notifyCallback(-1);
            }
        });
    }

    /**
     * 加载本地文件动画
     */
    public void loadFromFile(String filePath, final CustomerCallback callback) {
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        this.callback = callback;

        parser.parseLocalFile(filePath, new SVGAParser.ParseCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                onVideoLoaded(videoItem);
                setVideoItem(videoItem);
                videoEntity = videoItem;
                notifyCallback(0);
            }

            @Override
            public void onError() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
                notifyCallback(-1);
            }
        });
    }

    /**
     * Empty sources are ignored. An http or https address downloads through the URL cache, while
     * any other string, such as a.svga, is looked up in the plugin directory or assets with no
     * delays.
     */
    public void setSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        if (source.startsWith("https://") || source.startsWith("http://")) {
            load(source);
        } else {
            //从插件或 assets 加载
            loadWithDelays(source, 0, 0);
        }
    }

    /**
     * 加载动画 (从插件或Assets加载)
     */
    public void loadFromAsset(String source, CustomerCallback callback) {
        // Stored first because loadWithDelays reports to this.callback and takes no callback of
        // its own.
        this.callback = callback;
        loadWithDelays(source, 0, 0);
    }

    public void loadWithDelays(String source, final int startDelay, final int endDelay) {
        if (TextUtils.isEmpty(source)) {
            // An empty source reports -1 at once to whatever callback is stored.
            notifyCallback(-1);
            return;
        }

        if (this.parser == null) {
            this.parser = new SVGAParser(getContext());
        }

        parser.parseFromPlugin(source, new SVGAParser.ParseCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                onVideoLoaded(videoItem);
                showVideoItem(videoItem, startDelay, endDelay);
                videoEntity = videoItem;
                notifyCallback(0);
            }

            @Override
            public void onError() {
                setVisibility(View.GONE);
                notifyCallback(-1);
            }
        });
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        showVideoItem(videoItem, 0, 0);
    }

    /**
     * 显示动画
     *
     * @param startDelay 播放之前的等待时间
     * @param endDelay   播放多少时间以后结束
     */
    public void showVideoItem(SVGAVideoEntity videoItem, int startDelay, int endDelay) {
        // Clearing stopped lets a show after stopAnimation play again.
        stopped = false;
        this.startDelay = startDelay;
        this.endDelay = endDelay;

        // A dynamic entity, once set, is applied to every later show.
        if (dynamicEntity == null) {
            setImageDrawable(new SVGADrawable(videoItem));
        } else {
            setImageDrawable(new SVGADrawable(videoItem, dynamicEntity));
        }
        scheduleStart();
    }

    public void setShowCallback(CustomerCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void stopAnimation() {
        stopped = true;
        super.stopAnimation();

        // The view is hidden only for a timed show; clearing both callbacks means a load still in
        // flight reports nothing.
        synchronized (this) {
            if (handler != null && pendingTask != null) {
                handler.removeCallbacks(pendingTask);
                pendingTask = null;
            }
            if (endDelay > 0) {
                setVisibility(View.GONE);
            }
            startDelay = -1;
            endDelay = -1;
            showCallback = null;
            callback = null;
        }
    }

    //安排动画开始
    private void scheduleStart() {

        if (stopped) {
            return;
        }

        // With startDelay 0 playback starts now; with 500 it starts about half a second later on
        // the handler's thread.
        if (startDelay == 0) {
            //立即开始
            startPlaying();
        } else {
            synchronized (this) {
                // Rechecked under the lock because stopAnimation may have run since the first
                // check.
                if (stopped) {
                    return;
                }

                //创建等待开始的任务
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        startPlaying();
                    }
                };

                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(pendingTask, startDelay);
            }
        }
    }

    //执行开始动画
    private void startPlaying() {

        if (stopped) {
            return;
        }

        setVisibility(View.VISIBLE);
        startAnimation();

        if (showCallback != null) {
            synchronized (this) {
                showCallback.customerCallback(0);
                showCallback = null;
            }
        }

        // The hide is timed from the start: startDelay 500 and endDelay 3000 show the animation
        // from 0.5 s to 3.5 s after the show call.
        if (endDelay > 0) {
            synchronized (this) {
                if (stopped) {
                    return;
                }

                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        finishPlaying();
                    }
                };

                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(pendingTask, endDelay);
            }
        }
    }

    //执行完成
    private void finishPlaying() {
        if (stopped) {
            return;
        }

        // Calls the library's stop directly, not stopAnimation, so the callbacks and the stopped
        // flag stay untouched and a later show can play again.
        super.stopAnimation();
        setVisibility(GONE);
    }

    private void notifyCallback(final int code) {

        // Off the main thread the call re-posts itself to the main executor, so callbacks always
        // run on the main thread.
        if (!Util.isMainThread()) {
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(code);
                }
            });

            return;
        }

        if (callback != null) {
            synchronized (this) {
                callback.customerCallback(code);
                // Cleared after use so a load reports at most once; if stopAnimation already
                // cleared it, nothing is reported.
                callback = null;
            }
        }
    }

    /**
     * true stops the animation as stopAnimation does; false only lets the next show play again.
     */
    public void setStopped(boolean stop) {
        if (stop) {
            stopAnimation();
        } else {
            stopped = false;
        }
    }

    public void stopPlaying() {
        stopAnimation();
    }

    public void resetAnimation() {
        stopAnimation();
    }

    public boolean isPlaying() {
        return isAnimating();
    }

    /** Plays a source as setSource does (http(s) url, else a plugin or asset name). */
    public void playSvga(String source) {
        setSource(source);
    }

    /** Stops and lets go of the animation; the view can be loaded again afterwards. */
    public void destroy() {
        stopAnimation();
        clear();
    }

    public SVGAVideoEntity getVideoEntity() {
        return videoEntity;
    }

    /*
    设置动态实体, 在下次显示动画时使用
     */
    public void setDynamicEntity(SVGADynamicEntity dynamicEntity) {
        this.dynamicEntity = dynamicEntity;
    }

    /**
     * Called only on a successful load, before the item is shown; the base does nothing.
     */
    protected void onVideoLoaded(SVGAVideoEntity videoItem) {
        //加载完成后的回调, 供子类使用
    }
}
