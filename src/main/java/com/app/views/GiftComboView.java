/*
 * Combo button for re-sending a gift while a countdown runs. showGift stores the gift and receiver
 * in a GiftPresenter, shows the count and image, and animates the circular bar from 5 to 0 over
 * the gift's duration. Each tap on the root view sends again, restarts the countdown and plays two
 * short animations. When the bar reaches 0, or the view detaches, clearAnimation hides it and
 * calls onFinish. The presenter reports back through the GiftView2 methods, which update the
 * session user's diamond balance or forward to the listener or current activity.
 */
package com.app.views;

import kotlin.Unit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.base.R;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.presenter.GiftPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.view.GiftView2;
import com.app.widget.MagicTextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * gift combo view
 */

public class GiftComboView extends LinearLayout implements GiftView2 {

    private GiftComboListener callback = null;
    private CircularProgressBar progressBar;
    private MagicTextView numberView;
    private View rootView;
    private SVGAImageView giftImage;
    /**
     * Countdown length in milliseconds used when the gift's continued_time is not positive.
     */
    private long defaultDuration = 5000;
    /**
     * Starting value of the progress bar; each countdown animates it from here down to 0.
     */
    private float defaultProgress = 5;
    private View contentView;
    private GiftPresenter giftPresenter;
    private Gift gift;
    private ImagePresenter imageLoader;
    private String from;
    /**
     * Only "groupchat_batch" and "familychat_batch" change how taps choose the receiver.
     */
    private String batchType;
    private ObjectAnimator bounceAnimator;


    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Unlike the two-argument constructor, this one does not call initView, so the children and
     * presenter stay null until initView runs.
     */
    public GiftComboView(Context context) {
        super(context);
    }

    public GiftComboView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public void initView(Context context) {
        // Inflates with the context held by RuntimeData rather than the view's own context.
        contentView = LayoutInflater.from(RuntimeData.getInstance().getContext()).inflate(R.layout.layout_gift_combo_view, this, true);
        giftPresenter = new GiftPresenter(this);
        imageLoader = new ImagePresenter(-1);
        progressBar = findViewById(R.id.progressBar);
        numberView = findViewById(R.id.mtv_gift_num);
        giftImage = findViewById(R.id.iv_gift);
        rootView = findViewById(R.id.rootview);
        rootView.setOnClickListener(clickListener);
    }

    public void showGift(Gift gift, String chatId, String chatType, int userId) {
        showGift(gift, chatId, chatType, userId, "");
    }

    /**
     * A null gift is still stored, so a later click does nothing.
     */
    public void showGift(Gift gift, String chatId, String chatType, int userId, String batchType) {
        this.gift = gift;
        if (gift == null) {
            return;
        }
        this.batchType = batchType;
        giftPresenter.setReceiverId(userId);
        giftPresenter.setChatId(chatId);
        giftPresenter.setChatType(chatType);
        if (gift.isBag()) {
            // Bag gifts always show x1; others show their num, or x1 when num is 0, e.g. num 10
            // gives "x10".
            numberView.setText(String.format("x%d", 1));
        } else {
            numberView.setText(String.format("x%d", gift.getNum() != 0 ? gift.getNum() : 1));
        }
        if (!TextUtils.isEmpty(gift.getAnimation_url())) {
            // Tries the animation first; a callback value of -1 falls back to the static
            // image_url, any other value makes the image visible.
            giftImage.loadWithCallback(gift.getAnimation_url(), new CustomerCallback() {
                @Override
                public void customerCallback(int what) {
                    if (what == -1) {
                        imageLoader.load(gift.getImage_url(), giftImage);
                    } else {
                        giftImage.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            imageLoader.load(gift.getImage_url(), giftImage);
        }

        progressBar.setProgress(defaultProgress);
        // continued_time is multiplied by 1000, e.g. 3 becomes a 3000 ms countdown; 0 or less uses
        // the 5000 ms default.
        progressBar.setProgressWithAnimation(0f, gift.getContinued_time() > 0 ? gift.getContinued_time() * 1000 : defaultDuration);
        progressBar.setOnProgressChangeListener(this::onProgressChanged);
        setVisibility(VISIBLE);
    }

    /**
     * Called by the progress bar as its value changes; only the final value 0 ends the combo
     * through clearAnimation. Returns Unit because the listener is a Kotlin function type.
     */
    private Unit onProgressChanged(Float progress) {
        if (progress == 0) {
            clearAnimation();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onUsersLoaded(boolean giftsEmpty) {

    }

    @Override
    public void onGiftsLoaded(int count) {

    }

    @Override
    public void onGiftSent(Gift gift) {
        // The sent gift's diamond_amount is copied into the session user's balance before the
        // listener is told.
        if (gift == null) {
            return;
        }
        User user = giftPresenter.getSessionUser();
        if (user != null) {
            user.getDiamond_info().setAmount(gift.getDiamond_amount());
        }
        if (callback != null) {
            callback.onGiftSent(gift);
        }
    }

    /**
     * Both methods have empty defaults, so a listener overrides only the events it needs.
     */
    public interface GiftComboListener {
        default void onFinish() {

        }

        default void onGiftSent(Gift gift) {

        }
    }

    @Override
    public void showBalance(UserItem userItem) {
        // The reported amount is kept only when a session user with diamond info exists; otherwise
        // it is dropped.
        User user = giftPresenter.getSessionUser();
        if (user != null) {
            if (user.getDiamond_info() != null) {
                user.getDiamond_info().setAmount(userItem.getAmount());
            }
        }
    }

    @Override
    public void clearAnimation() {
        if (numberView != null) {
            numberView.clearAnimation();
            numberView.setAnimation(null);
        }
        if (rootView != null) {
            rootView.clearAnimation();
            rootView.setAnimation(null);
        }
        setVisibility(GONE);
        if (giftImage != null) {
            giftImage.setStopped(true);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void bounceView(View view) {
        // The keyframes drop alpha and scale to 0.8 early and climb back to 1 in steps of 0.02,
        // all within 200 ms.
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f, 0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f, 0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f, 0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1f));
        // Kept in a field so onDetachedFromWindow can cancel it; each call replaces the reference.
        bounceAnimator.setDuration(200);
        bounceAnimator.start();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bag gifts go through sendProp with a count of 1; other gifts through sendGift or
            // sendGiftToUser with num, or 1 when num is 0.
            if (v.getId() == R.id.rootview && gift != null) {
                if (gift.isBag()) {
                    // In group or family batch mode a receiver id of 0 means everyone: the id is
                    // empty and the target is "all". Any other id, or any other batchType, sends
                    // to that single receiver.
                    if ("groupchat_batch".equals(batchType) || "familychat_batch".equals(batchType)) {
                        if (giftPresenter.getReceiverId() == 0) {
                            giftPresenter.sendProp(gift, 1, "", "all");
                        } else {
                            giftPresenter.sendProp(gift, 1, String.valueOf(giftPresenter.getReceiverId()), "");

                        }
                    } else {
                        giftPresenter.sendProp(gift, 1, String.valueOf(giftPresenter.getReceiverId()), "");
                    }
                } else {
                    if ("groupchat_batch".equals(batchType) || "familychat_batch".equals(batchType)) {
                        if (giftPresenter.getReceiverId() == 0) {
                            giftPresenter.sendGift("all", "", gift, gift.getNum() != 0 ? gift.getNum() : 1);
                        } else {
                            giftPresenter.sendGiftToUser(gift, from, gift.getNum() != 0 ? gift.getNum() : 1);
                        }
                    } else {
                        giftPresenter.sendGiftToUser(gift, from, gift.getNum() != 0 ? gift.getNum() : 1);
                    }
                }
                // Each tap restarts the countdown from defaultProgress, so the combo stays open as
                // long as taps arrive before the bar empties.
                progressBar.setProgress(defaultProgress);
                progressBar.setProgressWithAnimation(0f, gift.getContinued_time() > 0 ? gift.getContinued_time() * 1000 : defaultDuration);
                playScaleAnimation(numberView);
                bounceView(rootView);
            }
        }
    };

    public void playScaleAnimation(final View view) {
        // Pivot at the left edge and bottom, so the text shrinks from 1.3 times to normal size
        // toward its lower-left corner over 180 ms with an overshoot.
        view.setPivotX(0);
        view.setPivotY(view.getMeasuredHeight());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(180);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.start();
        objectAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rewrites the count with the same rule as showGift once the pop ends. The view
                // must be a MagicTextView, or this cast fails.
                if (view != null) {
                    if (gift != null) {
                        int num = gift.isBag() ? 1 : (gift.getNum() != 0 ? gift.getNum() : 1);
                        MagicTextView textView = (MagicTextView) view;
                        textView.setText("x" + num);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setCallback(GiftComboListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        if (giftPresenter != null) {
            giftPresenter.onDestroy();
        }
        try {
            if (bounceAnimator != null) {
                bounceAnimator.cancel();
            }
        } catch (Exception e) {

        }
        if (numberView != null) {
            numberView.setAnimation(null);
        }
        // Removes the inflated children; nothing inflates them again, so this instance shows no
        // content if it is attached later.
        removeAllViews();
    }


    @Override
    public void showToast(String text) {
        // Each of these three methods forwards to the current activity only when it is a
        // BaseActivity; otherwise the request is dropped.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast(text);
            }
        }
    }

    @Override
    public void showProgress(int message, boolean framable, boolean cancelable) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress(message, framable, cancelable);
            }
        }
    }

    @Override
    public void hideProgress() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideProgress();
            }
        }
    }
}
