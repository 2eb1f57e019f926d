/*
 * Full-screen, non-cancelable dialog showing texts from a ThrowBallDialogInfo while an SVGA
 * animation plays. Its close button stays disabled until a countdown of close_time seconds ends.
 * Both buttons send an action string to the ThrowBallPresenter instead of closing directly. show
 * registers the presenter's interaction, and dismiss unregisters it, stops the animation and
 * cancels the timer. Presenter errors and retries post a value on the default EventBus and close
 * the dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ThrowBallPresenter;
import com.app.svga.SVGAImageView;
import com.app.view.ErrorView;

import org.greenrobot.eventbus.EventBus;

/**
 * 丢球弹窗
 */
public class ThrowBallDialog extends BaseDialog implements ErrorView {

    private ThrowBallPresenter presenter;
    private ThrowBallDialogInfo info;
    private TextView titleView;
    private TextView subtitleView;
    private AnsenImageView closeButton;
    private TextView contentView;
    private AnsenTextView waitButton;
    private SVGAImageView svgaView;
    /**
     * Clicks never dismiss here; the presenter must already exist through getPresenter when a
     * button is pressed.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_close) {
                presenter.sendThrowBallAction("close");
            } else if (view.getId() == R.id.tv_back_wait) {
                presenter.sendThrowBallAction("wait");
            }
        }
    };
    /**
     * Created on the first show; later shows cancel and restart the same timer.
     */
    private CountDownTimer closeTimer;

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, R.style.base_dialog);
        bindInfo(context, info);
    }

    private void bindInfo(Context context, ThrowBallDialogInfo info) {
        setContentView(R.layout.dialog_throw_ball);
        // With no info the dialog dismisses itself and svgaView stays null, which makes show
        // return without showing.
        if (info == null) {
            dismiss();
            return;
        } else {
            this.info = info;

            Window dialogWindow = getWindow();
            // Without a window the views stay unbound and svgaView null, so show does nothing.
            if (dialogWindow == null) {
                return;
            }
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);

            svgaView = findViewById(R.id.svga);
            titleView = findViewById(R.id.tv_title);
            subtitleView = findViewById(R.id.tv_subtitle);
            closeButton = findViewById(R.id.iv_close);
            // Close starts unselected and disabled until the countdown in show finishes.
            closeButton.setSelected(false);
            closeButton.setEnabled(false);
            contentView = findViewById(R.id.tv_bottom_content);
            waitButton = findViewById(R.id.tv_back_wait);
            // The wait button appears only when the info carries a non-empty wait tip, which
            // becomes its text.
            if (TextUtils.isEmpty(info.getBackend_wait_tip())) {
                waitButton.setVisibility(View.GONE);
            } else {
                waitButton.setVisibility(View.VISIBLE);
                waitButton.setText(info.getBackend_wait_tip());
            }
            titleView.setText(info.getTitle());
            subtitleView.setText(info.getSub_title());
            contentView.setText(info.getContent());

            closeButton.setOnClickListener(clickListener);
            waitButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (presenter != null) {
            presenter.unregisterInteraction();
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    @Override
    public synchronized void show() {
        if (info == null || svgaView == null) {
            return;
        }
        super.show();
        if (presenter != null) {
            presenter.registerInteraction();
        }

        svgaView.setSource("throw_ball.svga");

        if (closeTimer == null) {
            // close_time is in seconds: 5 gives a 5000 ms timer ticking every 1000 ms, and only
            // onFinish acts, enabling and selecting the close button.
            int close_time = info.getClose_time();

            closeTimer = new CountDownTimer(close_time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    closeButton.setEnabled(true);
                    closeButton.setSelected(true);
                }
            };
        } else {
            // A timer from an earlier show is cancelled so the countdown restarts from its full
            // length.
            closeTimer.cancel();
        }

        closeTimer.start();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ThrowBallPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showError(final String message) {
        // The toast waits 300 ms on a Handler bound to the calling thread's looper, so it appears
        // after the dismiss below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        }, 300);
        EventBus.getDefault().post(21);
        this.dismiss();
    }

    @Override
    public void onRetry() {
        // Posts a different value than showError before closing, so subscribers can tell retry
        // from error.
        EventBus.getDefault().post(20);
        this.dismiss();
    }
}
