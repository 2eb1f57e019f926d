/*
 * Shows one gift message as an animated row: it fills sender name, HTML text, gift icon and avatar
 * from a GiftMessage, slides the row in, then pops an "xN" count label with repeated scale
 * bounces. The count being shown lives in the label's view tag, and each bounce end advances it
 * and bounces again while it stays within the message's shownCount, otherwise marking the message
 * finished. Each step refreshes the message's startTime, and isTimeout compares elapsed time with
 * displayDuration so a controller can retire the row. setAnimMessage must run before
 * playEnterAnimation, and a message with a level above zero also plays an SVGA background that is
 * loaded once and cached.
 */
package com.bravatro.giftanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.widget.MagicTextView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class GiftAnimView extends RelativeLayout {

    private RelativeLayout giftLayout;

    private SVGAImageView svgaView;

    private MagicTextView giftNumView;

    private TextView nicknameView;

    private TextView giftNameView;

    private ImageView giftImageView;

    private ImageView avatarView;

    private GiftMessage animMessage;

    /**
     * Milliseconds a message may go without a startTime refresh before isTimeout reports true; it
     * starts at 3500, scaleBounce lowers it to 1000 for a batch of more than one gift, and nothing
     * in this class raises it again.
     */
    private int displayDuration = 3500;

    private ImagePresenter imageLoader;

    /**
     * Parsed SVGA content from the first asset load, reused by later playSvga calls so the asset
     * is read only once per view.
     */
    private SVGAVideoEntity videoEntity;

    public GiftAnimView(Context context) {
        super(context);
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_anim, this);
        // LinearLayout params because GiftAnimationController adds these rows to a vertical
        // LinearLayout.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        giftLayout = findViewById(R.id.rl_gift);
        svgaView = findViewById(R.id.svga_bg);
        giftNumView = findViewById(R.id.mtv_gift_num);
        nicknameView = findViewById(R.id.tv_nickname);
        giftNameView = findViewById(R.id.tv_gift_name);
        giftImageView = findViewById(R.id.iv_gift);
        avatarView=findViewById(R.id.iv_avatar);
        imageLoader=new ImagePresenter(R.mipmap.icon_default_avatar);
    }

    /**
     * A null message clears the row and hides it; otherwise every field is refilled, the count tag
     * restarts at 1 and startTime is stamped now so the display timeout counts from this call.
     */
    public void setAnimMessage(GiftMessage message) {
        this.animMessage = message;
        if (message == null) {
            // Posted because the controller clears rows from its Timer thread, and the visibility
            // change has to run through the view's UI thread queue.
            this.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
            return;
        }
        giftLayout.setSelected(message.isPriority());

        if (TextUtils.isEmpty(message.getHtmlText())) {
            giftNameView.setText("");
        } else {
            giftNameView.setText(Html.fromHtml(message.getHtmlText()));
        }

        nicknameView.setText(message.getSenderName());
        imageLoader.load(message.getGiftIcon(),giftImageView,R.mipmap.icon_default_gift);
        imageLoader.loadCenterInside(message.getAvatarUrl(),avatarView);
        // The label's tag holds the count currently displayed; scaleBounce, animateNumber and the
        // controller read and advance it.
        giftNumView.setTag(1);
        message.setStartTime(System.currentTimeMillis());
    }

    /**
     * 播放入场动画
     */
    public void playEnterAnimation() {
        if (giftNumView != null){
            giftNumView.setTag(1);
        }
        // The slide-in and the SVGA background start together; the count label appears as "x1"
        // only when the slide ends, and that starts the bounce chain.
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_in);
        this.startAnimation(animation);
        // The listener is attached after startAnimation but still gets the end callback, which
        // arrives later on the UI thread.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftNumView.setVisibility(View.VISIBLE);
                giftNumView.setText("x" + giftNumView.getTag());
                scaleBounce(giftNumView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playSvga();
    }

    /**
     * Does nothing unless a message with a level above zero is bound. The callback stops and
     * clears the SVGA on finish or on its first repeat, so each call shows it once, and the level
     * background is injected as a dynamic image every time.
     */
    public void playSvga(){
        if (animMessage!=null && animMessage.getLevel()>0) {
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    if (svgaView != null){
                        svgaView.stopAnimation(true);
                    }
                }

                @Override
                public void onRepeat() {
                    if (svgaView != null){
                        svgaView.stopAnimation(true);
                    }
                }

                @Override
                public void onStep(int i, double v) {

                }
            });

            if (videoEntity!=null) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                // Replaces the SVGA's "img_beijing" image key with the level background chosen by
                // getStarBgRes.
                dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(this.getContext().getResources(), getStarBgRes()), "img_beijing");
                SVGADrawable setDrawable = new SVGADrawable(videoEntity, dynamicEntity);
                svgaView.setImageDrawable(setDrawable);
                svgaView.startAnimation();
            }else {
                // First play: load asynchronously, cache the resulting entity in videoEntity, then
                // play it the same way as the cached branch.
                svgaView.loadFromAsset("combox.svga", new CustomerCallback() {
                    @Override
                    public void customerCallback(int result) {
                        videoEntity=svgaView.getVideoEntity();
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()) , "img_beijing");
                        SVGADrawable setDrawable = new SVGADrawable(videoEntity, dynamicEntity);
                        svgaView.setImageDrawable(setDrawable);
                        svgaView.startAnimation();
                    }
                });
            }
        }
    }

    /**
     * Levels 1 to 5 pick their own background; any other level, including 0 or negative values,
     * and a missing message fall back to the level 1 image, e.g. level 7 gives bg_gift_combox_1.
     */
    public int getStarBgRes(){
        int res = R.mipmap.bg_gift_combox_1;
        if (animMessage == null){
            return res;
        }
        int level = animMessage.getLevel();

        if (level == 1){
            res = R.mipmap.bg_gift_combox_1;
        }else if (level == 2){
            res = R.mipmap.bg_gift_combox_2;
        }else if (level == 3){
            res = R.mipmap.bg_gift_combox_3;
        }else if (level == 4){
            res = R.mipmap.bg_gift_combox_4;
        }else if (level == 5){
            res = R.mipmap.bg_gift_combox_5;
        }

        return res;
    }


    /**
     * 数字缩放动画
     * @param target
     */
    public synchronized void scaleBounce(final View target) {
        // Scales from 1.5 back to normal size; the overshoot interpolator adds the bounce by
        // overshooting past the end value.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1.0f);
        // Bounce length in milliseconds grows with the batch size: 1 gift gives 180, 10 give
        // 50*10+200 = 700, 100 give 5000, 600 give 5000, 1000 give 8000, 2000 give 10000 and 5000
        // give 15000.
        int giftNum = 1;
        if (animMessage != null) {
            giftNum = animMessage.getGiftNum();
        }
        long duration = 180;
        if (giftNum > 3000) {
            duration = 5000 * 3;
        } else if (giftNum >= 1314) {
            duration = 5000 * 2;
        } else if (giftNum >= 999) {
            duration = 1600 * 5;
        } else if (giftNum >= 520) {
            duration = 1000 * 5;
        } else if (giftNum >= 188) {
            duration = 50 * giftNum;
        } else if (giftNum >= 66) {
            duration = 50 * giftNum;
        } else if (giftNum >= 30) {
            duration = 50 * giftNum;
        } else if (giftNum > 1) {
            duration = 50 * giftNum + 200;
        }
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(scaleX, scaleY);
        set.start();
        // For a batch, the label counts up to giftNum over the bounce time minus 200 ms, e.g. 500
        // ms for 10 gifts; the shorter 1000 ms timeout holds because counting keeps refreshing
        // startTime.
        if (giftNum > 1) {
            displayDuration = 1000;
            animateNumber((MagicTextView)target, giftNum, duration - 200);
        }
        // When a bounce ends the tag is advanced; while it stays within shownCount the label is
        // redrawn, startTime refreshed and another bounce started, otherwise the message is marked
        // finished so bindMessage can restart the chain on a later merge. Example: shownCount 3
        // bounces x1, x2 and x3, then the tag reaches 4 and the message is finished.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animMessage == null) {
                    return;
                }
                target.setTag((int) target.getTag() + 1);
                if ((int) target.getTag() <= animMessage.getShownCount()) {
                    ((MagicTextView)target).setText("x" + target.getTag());
                    animMessage.setStartTime(System.currentTimeMillis());
                    scaleBounce(target);
                } else {
                    animMessage.setFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The SVGA background replays on every bounce, so each counted step gets its own effect.
        playSvga();
    }

    /**
     * 能否合并
     * @param message
     * @return
     */
    public synchronized boolean canMerge(GiftMessage message) {
        //为空
        if (animMessage == null) {
            return false;
        }
        //连击
        if (message.getGiftNum() > 1) {
            return false;
        }
        //是自己的礼物
        return message.getSenderName().equals(animMessage.getSenderName()) 
                && message.getRoomId().equals(animMessage.getRoomId())
                && message.getGiftNum() == animMessage.getGiftNum()
                && message.getUserId() == animMessage.getUserId()  && !animMessage.isAnimating();
    }

    public GiftMessage getAnimMessage() {
        return animMessage;
    }

    /**
     * No message means no timeout. Example: startTime 10000, now 13500 and displayDuration 3500
     * give 3500 >= 3500, so the row has timed out.
     */
    public boolean isTimeout() {
        if (animMessage == null) {
            return false;
        }
        return System.currentTimeMillis() - animMessage.getStartTime() >= displayDuration;
    }

    /**
     * Animates integers from 0 to giftNum + 1 but only labels values up to giftNum, so the label
     * never shows more than the batch; each frame also refreshes startTime, keeping isTimeout
     * false while counting, and stores the value in the tag for the bounce listener.
     */
    private void animateNumber(final MagicTextView textView, int giftNum, long duration) {
        if (duration <= 0) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, giftNum + 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                    if (value <= animMessage.getGiftNum()) {
                        textView.setText("X" + value);
                    }
                    animMessage.setStartTime(System.currentTimeMillis());
                    textView.setTag(value);
                } catch (Exception ignore) {
                }
            }
        });
        valueAnimator.start();
    }
}
