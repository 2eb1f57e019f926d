/*
 * Shows queued Televisions items one at a time as a banner that slides in, counts down its
 * seconds, slides out, and then takes the next item. enqueue and the exit animation both call
 * showNext, which does nothing while animating is true, so only one item is on screen. Plain items
 * show their HTML text and animate in at once. Headline items add a nickname, an icon and a
 * seconds label, and first load an SVGA background whose load callback starts the enter animation.
 * Link taps in either text pass a 600 ms throttle before handleUrl.
 */
package com.bravatro.kiwi.view.news;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ControllerManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.app.views.SpanClickMovementMethod;
import com.app.weex.WeexCallback;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

public class TVNewsView extends FrameLayout {
    /**
     * FIFO queue: enqueue adds at the tail and showNext polls from the head; clearAll empties it.
     */
    private LinkedList<Televisions> queue = new LinkedList<>();
    /**
     * True from the start of showing an item until its countdown reaches zero or its background
     * fails to load; while it is set, showNext returns at once.
     */
    private boolean animating = false;

    /**
     * Static, so the tap throttle is shared by every TVNewsView instance.
     */
    private static long lastClickTime;
    private NewsActionListener listener;
    private TextView lockText;
    private ScrollTextView tvContent;
    private ScrollTextView newsContent;
    private SVGAImageView svgaView;
    private Televisions currentItem;
    private View contentView;
    /**
     * Seconds left for the current item, taken from getSeconds and lowered by one on each handler
     * tick.
     */
    private int countdown;
    private View infoContainer;

    /**
     * Taps that arrive within 600 ms of the last accepted tap are dropped.
     */
    HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (!isTooFrequent()) {
                handleUrl(url);
            }
        }
    };

    public TVNewsView(Context context) {
        super(context);
    }

    public TVNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates and caches the layout only once; later calls only re-add contentView if clearAll's
     * removeAllViews detached it.
     */
    private void initViews() {
        if (contentView != null) {
            if (contentView.getParent() == null) addView(contentView);
            return;
        }
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_news, null);
        infoContainer = contentView.findViewById(R.id.fl_info);
        svgaView = contentView.findViewById(R.id.iv_news_svga);
        lockText = contentView.findViewById(R.id.tv_lock);
        tvContent = contentView.findViewById(R.id.tv_tv_content);
        newsContent = contentView.findViewById(R.id.tv_news_content);
        newsContent.setCallback(linkCallback);
        tvContent.setCallback(linkCallback);
        // The cast needs fl_info's parent in layout_tv_news to be a RelativeLayout. The box is
        // 32dp high and spans the screen width less 30dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
        layoutParams.height = DisplayHelper.dp2px(32);
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        infoContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        layoutParams1.height = DisplayHelper.dp2px(32);
        layoutParams1.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        svgaView.setLayoutParams(layoutParams1);
        svgaView.post(new Runnable() {
            @Override
            public void run() {
                svgaView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // A 15dp radius on a 32dp-high box gives nearly semicircular ends.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayHelper.dp2px(15));
                    }
                });
            }
        });
        svgaView.setClipToOutline(true);
        addView(contentView);
    }

    public void enqueue(Televisions item) {
        // Always tries to show at once; if an item is already showing, showNext returns and this
        // one waits in the queue.
        queue.offer(item);
        showNext();
    }

    public void showNext() {
        if (animating) return;
        Televisions current = queue.poll();
        // An empty queue leaves currentItem as it was.
        if (current == null) return;
        currentItem = current;
        initViews();
        countdown = current.getSeconds();
        // 重设画面
        contentView.setVisibility(View.GONE);
        // Everything is hidden first, so the new item stays invisible until its background loads
        // or its enter animation starts.
        newsContent.setImageSize(21, 17);
        newsContent.setDrawableOffsets(new int[]{0, -10, 5, -10}, new int[]{0, -12, 5, -10});
        tvContent.setVisibility(View.GONE);
        newsContent.setVisibility(View.GONE);
        svgaView.setVisibility(GONE);
        if (current.isHeadLines()) {
            String image = "<img src='" + current.getNoble_icon_url() + "'>";
            // The nickname is HTML-escaped so markup characters show as text, while getContent is
            // passed on as HTML.
            String nickname = current.getNickname() == null ? null : TextUtils.htmlEncode(current.getNickname());
            // Anonymous senders get a grey name with no link. Others get a purple name linked to
            // their profile URL, which handleUrl sends to openUrl because it matches neither
            // special prefix.
            String user = current.isAnonymous() ? "<font color='#838383'>" + nickname + "</font>" + image :
                    "<font color='#9543FE'><a href='app://users/profile?user_id=" + current.getUser_id() + "'>" + nickname + " </font> " + image;
            newsContent.setHtmlText(user + current.getContent());
            newsContent.setVisibility(View.VISIBLE);
            lockText.setVisibility(View.VISIBLE);
            // For example, seconds = 5 shows "5s" until the first tick after the enter animation.
            lockText.setText(countdown + "s");
            // Set before the download starts, so enqueue calls during loading only add to the
            // queue.
            animating = true;
            loadBackground(current);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setHtmlText(current.getContent());
            contentView.setVisibility(View.VISIBLE);
            playEnterAnimation();
        }
        // Needed so the link spans in both views receive taps.
        tvContent.setMovementMethod(SpanClickMovementMethod.getInstance());
        newsContent.setMovementMethod(SpanClickMovementMethod.getInstance());
    }

    public void handleUrl(String url) {
        // Group and family links go to the listener with their id and red_packet_id query values
        // and do nothing if no listener is set; any other URL goes to openUrl.
        if (url.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String groupId = clientUrl.getQuery("id");
            String rpId = clientUrl.getQuery("red_packet_id");
            if (listener != null) {
                listener.onEnterGroup(groupId, rpId);
            }
        } else if (url.startsWith("app://family/chats")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String familyId = clientUrl.getQuery("family_id");
            String rpId = clientUrl.getQuery("red_packet_id");
            if (listener != null) {
                listener.onEnterFamily(familyId, rpId);
            }
        } else {
            ControllerManager.getBaseController().openUrl(url);
        }
    }

    public boolean isTooFrequent() {
        long now = System.currentTimeMillis();
        // With a last accepted tap at 1000 ms, a tap at 1500 is rejected and the stored time stays
        // the same; a tap at 1700 is accepted and stored.
        if (now - lastClickTime < 600) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    public void playEnterAnimation() {
        // Cancels any running animation on the banner before the enter animation starts.
        contentView.clearAnimation();
        animating = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.televisions_anim_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (countdownHandler == null) return;
                if (currentItem.isHeadLines()) {
                    // The marquee starts 300 ms after the enter animation ends. Headline items
                    // then tick with message 1, which updates the seconds label, and plain items
                    // tick with message 0.
                    newsContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newsContent.startMarquee();
                        }
                    }, 300);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    tvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvContent.startMarquee();
                        }
                    }, 300);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }

    public void playExitAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.televisions_anim_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the banner has left, it is hidden and the gate reopens; the next queued
                // item, if any, is shown straight away.
                contentView.setVisibility(View.GONE);
                animating = false;
                if (queue.size() > 0) {
                    showNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
    }

    private void loadBackground(Televisions televisions) {
        // The success path moves to the main executor before touching views.
        DownloadUtil.load(televisions.getBg_url(), new WeexCallback() {
            @Override
            public void weexCallback(String url, JSONObject jsonparams) {
                if (!TextUtils.isEmpty(url)) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (svgaView != null) {
                                svgaView.setVisibility(GONE);
                                loadSvga(svgaView, url);
                            }
                        }
                    });
                } else {
                    // If the background fails, the item is dropped and no showNext follows, so the
                    // remaining queued items wait for the next enqueue.
                    if (contentView != null) contentView.setVisibility(GONE);
                    animating = false;
                }
            }
        });
    }

    /**
     * The tag marks the load state: 1 while loading, 0 when idle or finished, and 2 when set by
     * clearAll.
     */
    public void loadSvga(final SVGAImageView svga, String url) {
        if (TextUtils.isEmpty(url)) return;
        svga.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                svga.setTag(0);
            }
        });
        svga.setTag(1);
        svga.setImageDrawable(null);
        svga.loadWithCallback(url, new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // On status -1 the SVGA stays hidden, but the banner is still shown and
                        // the enter animation still plays.
                        if (status == -1) {
                            svga.setTag(0);
                        } else {
                            svga.setVisibility(VISIBLE);
                        }
                        contentView.setVisibility(VISIBLE);
                        playEnterAnimation();
                        // tag 2 is set by clearAll while loading: stop and reset the animation
                        if (svga.getTag() != null && (int) svga.getTag() == 2) {
                            svga.stopAnimation(true);
                            svga.setAnimation(null);
                            svga.setTag(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Empties the queue, stops the background and marks it with tag 2 for 100 ms, so a load
     * callback that lands in that window resets the animation.
     */
    public void clearAll() {
        queue.clear();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setAnimation(null);
            svgaView.setImageDrawable(null);
            svgaView.setTag(2);
            svgaView.setVisibility(GONE);
            svgaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svgaView.setTag(0);
                }
            }, 100);
        }
        // This also detaches contentView; initViews adds it back on the next showNext.
        removeAllViews();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * view.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // For a plain item with seconds = 2: ticks one second apart take the count to
                    // 1 and then 0, and the exit animation starts.
                    countdown--;
                    if (countdown == 0) {
                        countdownHandler.removeMessages(0);
                        animating = false;
                        playExitAnimation();
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    // For seconds = 3 the label reads 3s, 2s, 1s, then drops to 0s and hides, and
                    // the exit starts about 3 s after the enter animation ends.
                    countdown--;
                    if (countdown == 0) {
                        lockText.setText("0s");
                        lockText.setVisibility(GONE);
                        // Clears any pending tick of this kind before the exit starts.
                        countdownHandler.removeMessages(1);
                        animating = false;
                        playExitAnimation();
                    } else {
                        lockText.setText(countdown + "s");
                        Message message = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setCallBack(NewsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods default to no-ops, so an implementer overrides only the routes it needs.
     */
    public interface NewsActionListener {
        default void onEnterGroup(String groupId, String rpId) {
        }

        default void onEnterFamily(String familyId, String rpId) {
        }
    }
}
