/*
 * Compound view holding a hang-up button and an animated answer button. Clicks go to the
 * CallAnswerListener registered through setCallBack. setDialog picks the answer icon for audio or
 * video, then shows or hides each button according to the dialog's isCall and isICall flags, its
 * fr value and its id. hideAnswer and isAnswerVisible let the caller change or check the answer
 * button later.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.calldialog.R;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.svga.SVGAImageView;

public class CallAnswerView extends RelativeLayout {

    private ImageView hangUpView;
    private SVGAImageView answerView;
    private CallAnswerListener listener = null;

    public CallAnswerView(Context context) {
        this(context, null);
    }

    public CallAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // attachToRoot is true, so the layout's children are added into this RelativeLayout and
        // the returned view is this view itself.
        View parent = LayoutInflater.from(context).inflate(R.layout.layout_call_answer, this, true);
        hangUpView = parent.findViewById(R.id.iv_hang_up);
        answerView = parent.findViewById(R.id.svga_answer);
        hangUpView.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // Without a registered listener, clicks on either button do nothing.
            if (listener == null) {
                return;
            }
            if (id == R.id.iv_hang_up) {
                listener.onHangUp();
            } else if (id == R.id.svga_answer) {
                listener.onAnswer();
            }
        }
    };

    public void setDialog(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isAudio()) {
            answerView.setImageResource(R.mipmap.icon_call_answer_audio);
        } else {
            answerView.setImageResource(R.mipmap.icon_call_answer_video);
        }
        // Four cases: isCall with isICall false, or with fr "opposite", shows both buttons; isCall
        // with isICall true shows only hang-up; not a call with an empty id and isICall true shows
        // only hang-up; anything else hides both.
        if (dialog.isCall() && (!dialog.isICall() || TextUtils.equals(dialog.getFr(), "opposite"))) {
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(VISIBLE);
        } else if (dialog.isCall() && dialog.isICall()) {
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(dialog.getId()) && dialog.isICall()) {
                hangUpView.setVisibility(VISIBLE);
                answerView.setVisibility(GONE);
            } else {
                hangUpView.setVisibility(GONE);
                answerView.setVisibility(GONE);
            }
        }
    }

    public void hideAnswer() {
        // The null check covers calls made before initView has found the button.
        if (answerView != null) {
            answerView.setVisibility(GONE);
        }
    }

    public void setCallBack(CallAnswerListener listener) {
        this.listener = listener;
    }

    public boolean isAnswerVisible() {
        if (answerView == null) {
            return false;
        }
        // False when the view was never found, and also when it is INVISIBLE rather than GONE.
        return answerView.getVisibility() == VISIBLE;
    }

    public interface CallAnswerListener {

        public void onHangUp();

        public void onAnswer();
    }
}
