/*
 * Compact incoming-call banner. setDialog stores the dialog and takes the other party: the
 * receiver when isICall is true, otherwise the sender. For a call it fills the avatar, answer icon
 * and texts from the small info and starts a countdown. For anything else it hides and opens the
 * dialog body as a URL through the base controller. Each tick writes the remaining seconds to the
 * screen and back into the dialog's timeout, and at zero the listener gets "timeout" and the
 * banner hides. The buttons stop the timer, hide the banner and report "reject" or answer.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;

public class SmallDialogView extends RelativeLayout {

    private ImageView avatarView;
    private TextView titleText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView fromText;
    private ImageView answerButton;
    private ImageView hangupButton;
    private ImagePresenter imagePresenter = null;
    private SmallDialogListener listener = null;
    private AgoraDialog dialog;
    private CountDownTimer countDownTimer;
    private User user;

    public SmallDialogView(Context context) {
        this(context, null);
    }

    public SmallDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.layout_small_dialog, this, true);
        // The presenter is given -1, and image loads pass a sex-based default avatar.
        imagePresenter = new ImagePresenter(-1);
        titleText = parent.findViewById(R.id.tv_title);
        descriptionText = parent.findViewById(R.id.tv_descriptions);
        timeText = parent.findViewById(R.id.tv_time);
        fromText = parent.findViewById(R.id.from_text);
        avatarView = parent.findViewById(R.id.iv_avatar);
        hangupButton = parent.findViewById(R.id.iv_hangup);
        answerButton = parent.findViewById(R.id.iv_call_answer);
        hangupButton.setOnClickListener(clickListener);
        answerButton.setOnClickListener(clickListener);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // With no listener, a click changes nothing: the timer keeps running and the banner
            // stays visible.
            if (listener == null) {
                return;
            }

            // The timer is cancelled before reporting so that it cannot later send "timeout" for a
            // call the user already handled.
            cancelTimer();
            if (id == R.id.iv_hangup) {
                setVisibility(GONE);
                listener.onAction(dialog, "reject");
            } else if (id == R.id.iv_call_answer) {
                setVisibility(GONE);
                listener.onAnswer(dialog);
            }
        }
    };

    public void setDialog(AgoraDialog dialog) {
        // A null dialog clears the stored dialog and the timer but leaves the visibility as it
        // was.
        if (dialog == null) {
            cancelTimer();
            this.dialog = null;
            return;
        }
        this.dialog = dialog;
        AgoraDialog.SmallInfo info = dialog.getSmall_info();
        // When the small info is missing or its status is 0, the dialog is still stored, but
        // nothing on screen changes and `user` keeps its old value.
        if (info == null || info.getStatus() == 0) {
            return;
        }
        if (dialog.isICall()) {
            user = dialog.getReceiver();
        } else {
            user = dialog.getSender();
        }
        if (user == null) {
            return;
        }

        if (dialog.isCall()) {
            setVisibility(VISIBLE);
            // The dialog field is assigned above before this call because startTimeout reads its
            // timeout from this.dialog.
            startTimeout();
            imagePresenter.load(user.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(user.getSex()));
            if (dialog.isAudio()) {
                answerButton.setImageResource(R.mipmap.icon_call_answer_audio);
            } else {
                answerButton.setImageResource(R.mipmap.icon_call_answer_video);
            }
            titleText.setText(info.getTitle());
            descriptionText.setText(info.getDescriptions());
            fromText.setText(info.getFrom_text());
        } else {
            // In a non-call case the body is opened as a URL and the banner is not shown.
            setVisibility(GONE);
            cancelTimer();
            ControllerManager.getBaseController().openUrl(dialog.getBody());
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        cancelTimer();
        setVisibility(GONE);
    }

    public void setCallBack(SmallDialogListener listener) {
        this.listener = listener;
    }

    public void startTimeout() {
        // Only a new timer reads the dialog's timeout. An existing timer is cancelled and
        // restarted with its original length, so a 30 s timer runs 30 s again even if the dialog
        // now says 12.
        if (countDownTimer == null) {
            int time = dialog.getTimeout();
            // A negative timeout falls back to 2 seconds.
            if (time < 0) {
                // A zero timeout is kept, so the timer finishes right away and reports "timeout".
                time = 2;
            }
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds are shown, truncated: 14999 ms shows 14 followed by the fixed
                    // suffix.
                    timeText.setText((millisUntilFinished / 1000L) + "s后未接将自动挂断");
                    // The remaining seconds are written back into the shared dialog object, so
                    // other code that holds it sees the time left.
                    dialog.setTimeout((int) (millisUntilFinished / 1000L));
                }

                @Override
                public void onFinish() {
                    // If no listener is set when time runs out, nothing happens: the banner stays
                    // visible and the timer field is not cleared.
                    if (listener != null) {
                        listener.onAction(dialog, "timeout");
                        dialog.setTimeout(0);
                        // hide() cancels this timer and sets the field to null, so the next call
                        // builds a new timer from the dialog's timeout.
                        hide();
                    }
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes the next startTimeout create a new timer instead of
            // restarting this one.
            countDownTimer = null;
        }
    }

    public interface SmallDialogListener {

        public void onAnswer(AgoraDialog dialog);

        public void onAction(AgoraDialog dialog, String action);
    }
}
