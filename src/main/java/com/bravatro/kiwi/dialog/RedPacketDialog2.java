/*
 * Shows a red packet popup: a closed packet with a name, amount and message, opened by tapping a
 * button that squashes and then spins while a grab request runs. A successful grab replaces the
 * packet with the server's copy and refills the views. After the packet's show time, it switches
 * to the opened or expired state. A network failure cancels the animation and shows a toast. The
 * auto-close timers share one handler message, what 0, sent after the packet's show seconds. Every
 * dismiss reports the packet as opened, cancels the animation and reports a popup event. onClosed
 * rebuilds the dialog on the current activity.
 */
package com.bravatro.kiwi.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.app.views.HtmlTextView;

@SuppressWarnings("ALL")
public class RedPacketDialog2 extends BaseDialog {

    private TextView outsideTitleView;
    private TextView titleView;
    private TextView valueView;
    private TextView unitView;
    private HtmlTextView statusView;
    private TextView outsideStatusView;
    private View noOpenView;
    private View openView;

    private ImageView openButton;
    private ImageView closeButton;
    private ImageView expiredView;

    private View valueLayout;

    private RedPacket redPacket;
    private ObjectAnimator animator;
    private int repeatCount;

    /**
     * True from the open tap until a failed grab reply. It blocks repeated taps and keeps the spin
     * going, and it stays true after a successful grab.
     */
    private boolean isOpening;

    /**
     * Makes fillData add the diamond amount to the cached user balance at most once per dialog.
     */
    private boolean diamondAdded;

    public RedPacketDialog2(@NonNull Context context, RedPacket redPacket2) {
        super(context, R.style.base_dialog);
        // destroyPending starts true and is cleared before each close this class starts itself: a
        // null packet, a close tap, a zero-id open or the auto close.
        destroyPending = true;
        setContentView(R.layout.dialog_system_red_packet_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // No dimming behind the dialog.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A null packet dismisses at once; construction goes on, but fillData is skipped.
        if (redPacket2 == null) {
            destroyPending = false;
            if (context != null) {
                MLog.i("milo", "SystemRedPacketDialog: " + context.getClass().getSimpleName());
            }
            MLog.i("milo", "SystemRedPacketDialog: redPacket null");
            // This dismiss also runs reportOpened, which returns early because redPacket is still
            // null here.
            this.dismiss();
        }
        this.redPacket = redPacket2;

        outsideTitleView = findViewById(R.id.tv_red_packet_outside_title);
        titleView = findViewById(R.id.tv_red_packet_title);
        valueView = findViewById(R.id.tv_red_packet_value);
        unitView = findViewById(R.id.tv_red_packet_unit);
        statusView = findViewById(R.id.tv_red_packet_status);
        outsideStatusView = findViewById(R.id.tv_red_packet_outside_status);
        noOpenView = findViewById(R.id.rl_no_open);
        openView = findViewById(R.id.rl_open);

        openButton = findViewById(R.id.iv_open);
        closeButton = findViewById(R.id.iv_close);
        expiredView = findViewById(R.id.iv_expired);
        valueLayout = findViewById(R.id.rl_value);

        openButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        if (redPacket != null) {
            fillData();
        }
    }

    private void fillData() {
        outsideTitleView.setText(redPacket.getName());
        titleView.setText(redPacket.getName());
        // The amount is shown as text; for diamonds it must also parse as an int below.
        valueView.setText(redPacket.getAmount());
        unitView.setText(redPacket.getUnit_text());
        statusView.setHtmlText(redPacket.getMessage());

        if (redPacket.getShow_seconds() > 0) {
            // show_seconds is in seconds; for example, 5 queues the auto close 5000 ms later.
            autoCloseHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
        }

        User user = BaseRuntimeData.getInstance().getUser();
        // The balance is adjusted only when the cached user has diamond info and the unit is
        // diamonds.
        if (user.getDiamond_info() != null){
            if (!diamondAdded && !TextUtils.isEmpty(redPacket.getAmount()) && TextUtils.equals(redPacket.getUnit_text(), "钻石")){
                // fillData runs again after a successful open, but the amount is added to the
                // cached balance only once.
                int diAmount = Integer.parseInt(redPacket.getAmount()) + user.getDiamond_info().getAmount();
                // Example: an amount of "20" with a cached balance of 100 sets the balance to 120.
                user.getDiamond_info().setAmount(diAmount);
                diamondAdded = true;
            }
        }
    }

    /**
     * Posts openRedPacket only when a packet exists, its status is not 1 and its id is
     * non-zero; the reply is ignored.
     */
    public void reportOpened() {
        if (redPacket == null || redPacket.getStatus() == 1) {
            return;
        }
        if (redPacket.getId() == 0) {
            return;
        }
        ControllerManager.getAppDataService().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback() {

            @Override
            public void dataCallback(Object obj) {
                onResult((RedPacket) obj);
            }

            public void onResult(RedPacket redPacket) {
            }
        });
    }

    /**
     * Packets with id 0 are never grabbed; the dialog clears destroyPending, cancels the auto
     * close and dismisses at once.
     */
    public void openRedPacket() {
        if (redPacket.getId() == 0) {
            destroyPending = false;
            reportOpened();
            autoCloseHandler.removeMessages(0);
            this.dismiss();
            return;
        }
        // The grab reply arrives through two callbacks: one with a status code and one with the
        // parsed packet.
        ControllerManager.getAppDataService().grabRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback() {

            @Override
            public void dataCallback(int status, Object obj) {
                onResultWithStatus(status, (RedPacket) obj);
            }

            @Override
            public void dataCallback(Object obj) {
                onResult((RedPacket) obj);
            }

            public void onResultWithStatus(int status, RedPacket redPacket) {
                super.dataCallback(status, redPacket);

                MLog.e("SystemRedPacketDialog", "openRedPacket status : " + status);
                // Status -1 is treated as a network failure; the running animation is cancelled
                // and the user is asked to try again.
                if (status == -1) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    showToast("网络出问题，请重新领取");
                }
            }

            public void onResult(RedPacket redPacket) {
                if (redPacket != null) {
                    if (redPacket.isSuccess()) {
                        // The server copy replaces the packet, so its status and show_seconds
                        // decide the views that follow.
                        RedPacketDialog2.this.redPacket = redPacket;
                        fillData();
                        // The first auto close is dropped; showOpenedState queues a new one once
                        // the opened state appears.
                        autoCloseHandler.removeMessages(0);
                        // Example: show_seconds 3 keeps the spin going for 3000 ms before the
                        // opened or expired view appears; with 0, it happens on the next
                        // main-thread turn.
                        ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (animator != null) {
                                    animator.cancel();
                                }
                                showOpenedState();
                            }
                        }, RedPacketDialog2.this.redPacket.getShow_seconds()*1000);

                    } else {
                        // Clearing isOpening lets the next spin repeat stop the animation, and it
                        // allows another tap.
                        isOpening = false;
                        showToast(redPacket.getError_reason());
                    }
                }else{
                    // A null reply also ends the open attempt.
                    isOpening = false;
                }
            }
        });
    }

    /**
     * Plays a 200 ms dip to 90% alpha and scale that eases back to full, then hands over to the
     * spin unless it is cancelled first.
     */
    public void playSquashAnimation(View view) {
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f));
        animator.setDuration(200);
        // The listener is added after start but still gets this run's end or cancel.
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // squash from starting the spin.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                startRotateAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void startRotateAnimation() {
        // animator now points to the spin, so later cancels stop the spin rather than the squash.
        animator = ObjectAnimator.ofFloat(openButton, "rotationY", 0.0F, 360.0F);
        // The repeat count is large; the spin goes on, 700 ms per turn, until the open request
        // ends.
        animator.setRepeatCount(1000);
        animator.setDuration(700);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
                // A repeat ends the spin only once the open request is no longer in progress.
                if (!isOpening) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Uses the current packet; after a failed grab, that is still the one passed
                    // to the constructor.
                    showOpenedState();
                }
            }
        });
    }

    /**
     * Status 1 shows the opened view with the amount. Status 2 shows it with the value hidden and
     * the expired mark. Other statuses change nothing. In both handled cases the auto close
     * restarts for show_seconds.
     */
    private void showOpenedState() {
        if (redPacket.getStatus() == 1) {
            noOpenView.setVisibility(View.INVISIBLE);
            openView.setVisibility(View.VISIBLE);
            if (redPacket.getShow_seconds() > 0) {
                autoCloseHandler.removeMessages(0);
                autoCloseHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        } else if (redPacket.getStatus() == 2) {
            noOpenView.setVisibility(View.INVISIBLE);
            openView.setVisibility(View.VISIBLE);
            valueLayout.setVisibility(View.INVISIBLE);
            expiredView.setVisibility(View.VISIBLE);
            if (redPacket.getShow_seconds() > 0) {
                autoCloseHandler.removeMessages(0);
                autoCloseHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_open) {
                if (isOpening) {
                    return;
                }
                // Set before the request is sent, so a second tap during the squash is ignored.
                isOpening = true;
                MLog.i("rowan", "打开红包");
                // The request is sent before the squash starts, so reply callbacks cancel
                // whichever animator is current at that moment.
                openRedPacket();
                playSquashAnimation(openButton);
            } else if (v.getId() == R.id.iv_close) {
                // Clears destroyPending and drops the pending auto close before dismissing.
                destroyPending = false;
                reportOpened();
                autoCloseHandler.removeMessages(0);
                RedPacketDialog2.this.dismiss();
            }
        }
    };

    /**
     * Message 0 is the single auto-close signal; every timer here uses it, so removeMessages(0)
     * cancels any pending close.
     */
    private Handler autoCloseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MLog.i("rowan", "关闭弹窗");
                destroyPending = false;
                RedPacketDialog2.this.dismiss();
            }
        }

    };

    @Override
    public synchronized void dismiss() {
        // Every close, including the auto close, reports it opened and tells the navigator the
        // red packet closed.
        reportOpened();
        if (animator != null) {
            animator.cancel();
            // Cleared so that callbacks arriving later find no animator to cancel.
            animator = null;
        }
        // Reported under the red event name.
        ServiceProvider.getNavigator().reportPopupEvent("red", 0, null);
        super.dismiss();
    }

    /**
     * Rebuilds the dialog with the same packet on whatever activity is current, skipping it when
     * there is none; a failing show is only logged.
     */
    @Override
    public void onClosed() {
        AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
        if (appCompatActivity != null) {
            try {
                new RedPacketDialog2(appCompatActivity, redPacket).show();
            } catch (Exception e) {
                MLog.d("tobin", "tryOnActivityDestroy " + " " + e.getMessage());
            }
        }
    }

}
