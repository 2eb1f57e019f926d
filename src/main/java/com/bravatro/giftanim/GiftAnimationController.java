/*
 * Runs a column of GiftAnimView rows plus one SVGA view fed from two queues. enqueueMessage merges
 * a message into a row already showing a matching gift or queues it, priority first, and starts a
 * 500 ms Timer. Each tick, the timer thread retires timed-out rows through refreshViews and, when
 * work is queued, sends what 1001 to uiHandler, whose processQueue moves at most one message into
 * a free row and starts the next SVGA when the SVGA view is idle. The timer stops once an exit
 * leaves both queues empty and every row hidden; bindContainer must succeed first, and reset tears
 * everything down.
 */
package com.bravatro.giftanim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.widget.MagicTextView;
import com.opensource.svgaplayer.SVGACallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GiftAnimationController {

    private LinearLayout container; // 礼物容器

    private Object lock = new Object();

    // 待展示的消息
    private ArrayList<GiftMessage> pendingMessages = new ArrayList<>();

    // 待展示的svga
    private ArrayList<String> pendingSvgas = new ArrayList<>();
    /**
     * Kept so reset can cancel the scheduled task as well as the Timer.
     */
    private TimerTask timerTask;

    private SVGAImageView svgaView;

    private Context context;
    private Timer timer;
    public GiftListener listener;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the controller, so
     * processQueue runs there instead of on the Timer thread.
     */
    private
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                processQueue();
            }
        }
    };

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    /**
     * Fails without an ll_gift_parent or when it is horizontal. A changed SVGA view replaces the
     * old one, which is stopped, and starts tagged 0 (idle) and hidden. The same parent returns
     * early; a new parent with exactly four children has them cleared as rows, otherwise four
     * fresh rows are added.
     */
    public synchronized boolean bindContainer(ViewGroup container) {
        LinearLayout llGiftParent = container.findViewById(R.id.ll_gift_parent);
        SVGAImageView svgaImageView = container.findViewById(R.id.svga_gift);
        if (llGiftParent == null) {
            return false;
        }
        if (llGiftParent.getOrientation() == LinearLayout.HORIZONTAL) {
                return false;
            }
            if (svgaView != svgaImageView) {
                if (svgaView != null) {
                    svgaView.stopAnimation(true);
                    svgaView = null;
                }
                svgaView = svgaImageView;
                svgaView.stopAnimation(true);
                svgaView.setTag(0);
                svgaView.setVisibility(View.INVISIBLE);
            }
            if (this.container == llGiftParent) {
                // 容器未改变，不处理
                return true;
            }
            llGiftParent.setVisibility(View.VISIBLE);
            this.container = llGiftParent;
            int needViewCount = 4;
            if (this.container.getChildCount() == needViewCount) {
                for (int i = 0; i < this.container.getChildCount(); i++) {
                    GiftAnimView child = (GiftAnimView) this.container.getChildAt(i);
                    child.setAnimMessage(null);
                    child.setVisibility(View.INVISIBLE);
                }
                return true;
            } else {
                for (int i = 0; i < needViewCount; i++) {
                    GiftAnimView child = new GiftAnimView(context);
                    child.setVisibility(View.INVISIBLE);
                    this.container.addView(child);
                }
            }

        return true;
    }

    /**
     * 写入礼物消息
     */
    public synchronized void enqueueMessage(GiftMessage message) {
        //看看有无能合并的View，有的话就合并
        GiftAnimView mergeView = findMergeableView(message);
        //svga的消息缓存起来
        if (!TextUtils.isEmpty(message.getSvgaName())) {
            pendingSvgas.add(FrameSizeUtils.buildAnimUrl(message));
        }
        if (mergeView != null) {
            bindMessage(mergeView, message);
        } else {
            if (message.isPriority()) {
                pendingMessages.add(0, message);
            } else {
                pendingMessages.add(message);
            }
            //开启定时
            if (timer == null && context != null) {
                startTimer();
            }
        }
    }

    /**
     * 绑定消息
     *
     * @param view 当前View
     * @param msg  消息
     */
    private synchronized void bindMessage(GiftAnimView view, GiftMessage msg) {
        GiftMessage currentMsg = view.getAnimMessage();
        if (currentMsg == null) {
            return;
        }
        //没有消息就+1，有消息就替换
        if (msg != null) {
            currentMsg.setLevel(msg.getLevel());
            if (msg.getShownCount() > 0) {
                currentMsg.setShownCount(currentMsg.getShownCount() + msg.getShownCount());
            }
        } else {
            currentMsg.setShownCount(currentMsg.getShownCount() + 1);
        }
        //辅助判断是否显示
        currentMsg.setStartTime(System.currentTimeMillis());
        //动画执行完毕，马上再启动动画
        if (currentMsg.isFinished()) {
            currentMsg.setFinished(false);
            currentMsg.setStartTime(System.currentTimeMillis());
            final MagicTextView tvGiftNum = view.findViewById(R.id.mtv_gift_num);
            tvGiftNum.setText("x" + tvGiftNum.getTag());
            view.scaleBounce(tvGiftNum);
        }
    }

    /**
     * 播放退场动画
     *
     * @param view
     */
    private synchronized void playExitAnimation(final GiftAnimView view) {
        if (container == null) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_gift_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (GiftAnimationController.this) {
                    view.setVisibility(View.INVISIBLE);
                    stopTimerIfIdle();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.post(new Runnable() {
            @Override
            public void run() {
                GiftMessage message = view.getAnimMessage();
                view.startAnimation(animation);
                if (message != null) {
                    message.setAnimating(true);
                }
            }
        });
    }

    /**
     * Both queues must be empty and every row hidden; without a container allViewsHidden is false,
     * so the timer keeps running.
     */
    private void stopTimerIfIdle() {
        if (pendingMessages.size() == 0 && pendingSvgas.size() == 0 && allViewsHidden()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    private boolean allViewsHidden() {
        if (container == null) {
            return false;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * 开启定时任务
     */
    private synchronized void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                MLog.d("gift_task", "礼物定时任务活着");
                refreshViews();
                if (pendingMessages.size() > 0 || pendingSvgas.size() > 0) {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(1001);
                    }
                }
            }
        };
        try {
            timer.schedule(timerTask, 0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the queue head only if row pos holds no message; callers must ensure the queue is not
     * empty, since remove(0) on an empty list throws.
     */
    public boolean showPendingAt(int pos) {
        if (container == null) {
            return false;
        }
        GiftAnimView view = (GiftAnimView) (container.getChildAt(pos));
        if (view.getAnimMessage() != null) {
            return false;
        } else {
            startMessage(pendingMessages.remove(0), view);
            return true;
        }
    }

    /**
     * A timed-out row starts its exit and loses its message at once, so a later processQueue can
     * refill it; a row without a message never times out.
     */
    public synchronized void refreshViews() {
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            final GiftAnimView view = (GiftAnimView) (container.getChildAt(i));

            if (view.getAnimMessage() == null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);

                    }
                });
            }
            if (!view.isTimeout()) {
                continue;
            }
            playExitAnimation(view);
            view.setAnimMessage(null);
        }
    }

    /**
     * Returns the first row in child order whose canMerge accepts the message; null without a
     * container, rows or match.
     */
    private GiftAnimView findMergeableView(GiftMessage msg) {
        if (container == null || container.getChildCount() == 0) {
            return null;
        }
        for (int i = 0; i < container.getChildCount(); ++i) {
            GiftAnimView view = (GiftAnimView) container.getChildAt(i);
            if (view.canMerge(msg)) {
                return view;
            }
        }
        return null;
    }

    /**
     * 开始显示礼物消息，执行入场动画
     *
     * @param msg
     * @param view
     */
    private void startMessage(GiftMessage msg, GiftAnimView view) {
        view.setAnimMessage(msg);
        view.setVisibility(View.VISIBLE);
        view.playEnterAnimation();
    }

    /**
     * 播放svga
     *
     * @param svga
     */
    public void playNextSvga(final SVGAImageView svga) {

        svga.stopAnimation(true);
        svga.setLoops(1);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svga.setTag(0);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        //一项动画开始 设置为1
        svga.setTag(1);
        String name = pendingSvgas.remove(0);
        MLog.d("gift", " svga " + name + " ;framesize=" + FrameSizeUtils.parseFrameSize(name));
        svga.loadWithFrameSize(name, FrameSizeUtils.parseFrameSize(name), new CustomerCallback() {
            @Override
            public void customerCallback(int result) {
                //出错了 设置为0 让它走流程
                if (result == -1) {
                    //是否出错
                    svga.setTag(0);
                } else {
                    svga.setVisibility(View.VISIBLE);
                }
                if (svga.getTag() != null && (int) svga.getTag() == 2) {
                    svga.stopAnimation(true);
                    svga.setTag(0);
                }
            }
        });

    }

    /**
     * 消息队列刷新...
     */

    public synchronized void processQueue() {
        if (listener != null) {
            listener.onGiftFinished();
        }
        //礼物消息队列不为空
        if (pendingMessages.size() > 0) {
            // 1.有空闲 就填充
            // 2.连击 就替换
            GiftMessage head = pendingMessages.get(0);
            GiftAnimView mergeView = findMergeableView(head);
            if (mergeView != null) {
                pendingMessages.remove(0);
                bindMessage(mergeView, head);
            } else if (container != null) {
                for (int i = container.getChildCount() - 1; i >= 0; i--) {
                    //优先展示下方的 //空闲的view
                    if (showPendingAt(i)) {
                        break;
                    }
                }
            }
        }
        if (svgaView != null && pendingSvgas.size() > 0) {
            //Tag 0代表没有播放  1 代表正在播放  2 代表提前停止了
            int tag = (int) svgaView.getTag();
            if (tag == 0 || tag == 2) {
                playNextSvga(svgaView);
            }
        }
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    /**
     * Nulling context stops enqueueMessage from restarting the timer; queued SVGAs, the SVGA view
     * and uiHandler are left for reset.
     */
    public void release() {
        try {
            if (timer != null) {
                try {
                    timer.purge();
                    timer.cancel();//终止计时器，并丢弃所有已安排的任务
                } catch (Exception e) {
                }
                timer = null;
            }
            pendingMessages.clear();
            if (container != null) container.removeAllViews();
            context = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * 把ui相关的操作，都释放掉。
     */

    public synchronized void reset() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (pendingSvgas != null) {
            pendingSvgas.clear();
        }
        if (svgaView != null) {
            svgaView.setCallback(null);
            svgaView.stopAnimation(true);
            svgaView.setTag(0);
            svgaView.setVisibility(View.GONE);
        }
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

        container = null;

        listener = null;

        release();
        if (timerTask != null) {
            try {
                timerTask.cancel();
            } catch (Exception ignored) {

            }
            timerTask = null;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(1001);
            uiHandler = null;
        }
    }

    /**
     * Called at the start of every processQueue pass.
     */
    public interface GiftListener {
        void onGiftFinished();
    }
}
