/*
 * Shows a system notification as a card over the top of an activity's content and slides it in.
 * The card hides after the notification's duration or on an upward fling, and opens the click URL
 * when the card or its button is tapped. Calls must come in order: showInActivity inflates the
 * card layout into this view and adds it to the activity content, then bindNotify fills it and
 * starts the slide-in. dismiss removes the card once the slide-out ends. Every touch goes both to
 * a GestureDetector and to normal dispatch, so fling detection and clicks both run. The showing
 * flag is set only through setShow and cleared by dismiss.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ControllerManager;
import com.app.model.protocol.bean.Notify;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

/**
 * 系统顶部通知类
 */
public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener{
    private GestureDetector gestureDetector;
    private String clickUrl;
    private ImagePresenter imageLoader;
    private final int displayMode = 1;
    private TextView confirmView;
    private TextView titleView;
    private TextView contentView;
    private ViewGroup contentRoot;
    private boolean showing = false;

    /**
     * Message 1 is the auto-hide timer posted after the slide-in. slideOut removes it, so a card
     * already hidden by a fling does not get a second slide-out.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                slideOut();
            }
        }
    };
    /**
     * Shared by the whole card and the confirm button; with no click URL a tap does nothing and
     * the card stays up.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.i("ansen", "TopTipView onClick");
            if (!TextUtils.isEmpty(clickUrl)) {
                ControllerManager.getBaseController().openUrl(clickUrl);
            }
        }
    };

    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageLoader = new ImagePresenter(-1);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public TopTipView(Context context) {
        this(context, null);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 加载并关联系统通知布局
     * 首先计算适合于顶部通知的布局参数，然后加载自定义view，同时为其添加点击监听事件
     * 获取取到contentview容器作为承载通知view的容器，并进行展示
     *
     * @param layoutId notify布局id
     * @param context  传递的activity
     */
    public void showInActivity(int layoutId, AppCompatActivity context) {
        // Full width minus 10 dp on each side, 30 dp below the top of the content area, with
        // height wrapping the card.
        FrameLayout.LayoutParams lP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lP.leftMargin = DisplayHelper.dp2px(10);
        lP.rightMargin = DisplayHelper.dp2px(10);
        lP.topMargin = DisplayHelper.dp2px(30);

        // With a parent given, inflate attaches the layout to this view and returns this view
        // itself, so the listener and addView below apply to the whole TopTipView.
        View root = LayoutInflater.from(getContext()).inflate(layoutId, this);
        root.setOnClickListener(clickListener);
        // The activity's content container is kept for dismiss, so showInActivity must come before
        // dismiss.
        contentRoot = context.findViewById(android.R.id.content);
        contentRoot.addView(root, lP);
    }

    /**
     * 绑定notify数据
     */
    public void bindNotify(Notify notify) {
        // Views are looked up in the layout inflated by showInActivity, which therefore must have
        // run first.
        clickUrl = notify.getClick_url();
        ImageView iv = findViewById(R.id.iv_avatar);
        ImageView iv_bitmap = findViewById(R.id.iv_avatar_two);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        titleView.setText(Html.fromHtml(notify.getTitle()));
        contentView.setText(Html.fromHtml(notify.getContent()));
        // Empty content hides its line.
        if(TextUtils.isEmpty(notify.getContent())){
            contentView.setVisibility(GONE);
        }
        // No avatar URL hides the avatar frame. Otherwise isThrowBall picks which image view
        // shows: a throw-ball notify shows iv_avatar_two and hides iv_avatar.
        if(TextUtils.isEmpty(notify.getAvatar_url())){
            findViewById(R.id.fl_avatar).setVisibility(GONE);
        }else {
            findViewById(R.id.fl_avatar).setVisibility(VISIBLE);
            if(notify.isThrowBall()){
                iv.setVisibility(GONE);
                iv_bitmap.setVisibility(VISIBLE);
            }else {
                iv.setVisibility(VISIBLE);
                iv_bitmap.setVisibility(GONE);
            }
        }
        // Both image views get the same URL, whichever one is visible.
        imageLoader.load(notify.getAvatar_url(), iv);
        imageLoader.load(notify.getAvatar_url(), iv_bitmap);
        confirmView.setText(notify.getButton_content());
        // Empty button text hides the button, though it still gets the listener below.
        if(TextUtils.isEmpty(notify.getButton_content())){
            findViewById(R.id.tv_confirm).setVisibility(GONE);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hide timer starts only when the slide-in ends; a duration of 5 posts message
                // 1 for 5000 ms later, which calls slideOut.
                hideHandler.sendEmptyMessageDelayed(1, notify.getDuration() * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    private void slideOut() {
        // Cancelling the pending timer first means a slide-out triggered by a fling is not
        // followed by a second one when the timer fires.
        hideHandler.removeMessages(1);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The card leaves the content container only after the slide-out finishes, so the
                // animation plays on screen.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("ansen", "dispatchTouchEvent");
        // The detector sees every event before normal dispatch, whatever the children do with it.
        // Returning true claims every gesture that reaches this view, including ones no child
        // handles.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void dismiss() {
        showing = false;
        // Needs contentRoot, which showInActivity sets.
        contentRoot.removeView(this);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShow(boolean show) {
        showing = show;
    }

    // ----监听手势
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here does not stop fling detection, since dispatchTouchEvent feeds the
        // detector directly and it tracks the whole gesture anyway.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        MLog.i("ansen", "beginX:" + beginX + " endX:" + endX + " beginY:" + beginY + " endY:" + endY + " velocityY:" + velocityY);


        // The sideways tests come first, so a move of more than 50 px sideways with any horizontal
        // speed is ignored, even if it also went up. For example, from (100, 200) to (300, 100)
        // matches the right-swipe branch. Only a gesture that escapes those tests, goes up more
        // than 50 px and has nonzero vertical speed calls slideOut.
        if (beginX - endX > 50 && Math.abs(velocityX) > 0) {
            // 左滑，不处理
        } else if (endX - beginX > 50 && Math.abs(velocityX) > 0) {
            // 右滑，不处理
        } else if (beginY - endY > 50 && Math.abs(velocityY) > 0) {
            Log.i("ansen", velocityX + "上滑");
            slideOut();
        } else if (endY - beginY > 50 && Math.abs(velocityY) > 0) {
            // 下滑，不处理
        }

        // dispatchTouchEvent ignores the detector's result, so this return value changes nothing.
        return false;
    }
}
