/*
 * Shows and updates the floating tip displayed while a voice message is recorded. show() builds a
 * fresh Dialog and looks up its views. The tip methods and setVolumeLevel then restyle those
 * views, but only while the dialog is showing. startCountdown swaps the voice panel for a
 * ten-second countdown, and dismiss() closes the dialog and stops that countdown. The mode given
 * at construction selects the tip strings and, for mode 2, a raised window position.
 */
package com.braletia.chatinput.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.R;

/**
 * 描述: 录音提示弹窗
 */
public class RecordTipDialog {

    private Activity activity;
    private Dialog dialog;
    private View voiceLayout;
    private TextView timeText;
    private ImageView recordIcon;
    private TextView tipText;
    private ImageView levelIcon;
    private CountDownTimer countDownTimer;
    private LayoutInflater inflater;

    /**
     * 1 picks the plain cancel strings; any other value picks the recording variants, and 2 also
     * raises the window.
     */
    private int mode;

    /**
     * constructor
     */
    public RecordTipDialog(Activity activity, int mode) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.mode = mode;
    }

    /**
     * show dialog
     */
    public void show() {

        View view = inflater.inflate(R.layout.layout_voice_tip, null);
        dialog = new Dialog(activity, R.style.Theme_Voice_Tip_Dialog);
        //让底部加一些距离
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        // Only mode 2 changes the window's y offset, to minus 140 dp in pixels, for example -280
        // at density 2.0.
        if (mode == 2)
            attr.y = -dpToPx(activity, 140);
        dialog.setContentView(view);

        // find views
        timeText = dialog.findViewById(R.id.tv_time);
        voiceLayout = dialog.findViewById(R.id.ll_voice);
        recordIcon = dialog.findViewById(R.id.iv_record);
        levelIcon = dialog.findViewById(R.id.iv_voice_level);
        tipText = dialog.findViewById(R.id.tv_dialog_tip);
        tipText.setText(mode == 1 ? R.string.move_up_cancel : R.string.move_up_cancel_recording);

        // The views are already looked up at this point, so the fields are set even when a
        // finishing activity keeps the dialog from showing. The update methods still do nothing in
        // that case, because isShowing() is false.
        if (activity.isFinishing())
            return;

        dialog.show();
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates, so 1.5 dp at
     * density 2.33 gives 3.495 and returns 3.
     */
    public int dpToPx(Context context, float value) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    /**
     * recording
     */
    public void showRecordingTip() {
        // Each update method has this same guard, so calls before show() or after dismiss() are
        // ignored.
        if (dialog != null && dialog.isShowing()) {

            // set icon
            recordIcon.setImageResource(R.mipmap.icon_recorder);
            levelIcon.setVisibility(View.VISIBLE);
            tipText.setBackgroundColor(Color.TRANSPARENT);
            tipText.setText(mode == 1 ? R.string.move_up_cancel : R.string.move_up_cancel_recording);
        }
    }

    public void showShortTip() {
        if (dialog != null && dialog.isShowing()) {
            recordIcon.setImageResource(R.mipmap.icon_voice_to_short);
            levelIcon.setVisibility(View.GONE);
            tipText.setBackgroundColor(Color.TRANSPARENT);
            tipText.setText(activity.getString(R.string.record_to_short));
        }
    }

    /**
     * move up cancel
     */
    public void showCancelTip() {
        if (dialog != null && dialog.isShowing()) {
            recordIcon.setImageResource(R.mipmap.icon_voice_cancel);
            levelIcon.setVisibility(View.GONE);
            tipText.setBackgroundResource(R.drawable.shape_move_up_cancel);
            tipText.setText(activity.getString(mode == 1 ? R.string.release_cancel : R.string.release_cancel_recording));
        }
    }

    /**
     * set volume level
     */
    public void setVolumeLevel(int level) {
        // Levels 1 to 7 pick one icon each, matching getAmplitudeLevel(7); any other value keeps
        // the current icon.
        if (null != dialog && dialog.isShowing()) {
            if (level == 1) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_one);
            } else if (level == 2) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_two);
            } else if (level == 3) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_three);
            } else if (level == 4) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_four);
            } else if (level == 5) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_five);
            } else if (level == 6) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_six);
            } else if (level == 7) {
                levelIcon.setImageResource(R.mipmap.icon_voice_level_seven);
            }
        }
    }

    /**
     * remove dialog
     */
    public void dismiss() {
        // Exceptions from dismiss() are ignored so the countdown below still gets cancelled;
        // clearing dialog turns later updates into no-ops until show() runs again.
        if (null != dialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 忽略关闭时的异常
            }
            dialog = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void startCountdown() {
        // The views exist only after show() has run at least once.
        if (timeText == null || voiceLayout == null) {
            return;
        }
        voiceLayout.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        // Only the first call starts a countdown, so repeated calls do not restart it until
        // dismiss() clears the field. It runs 10000 ms with a tick every 1000 ms, and integer
        // division shows 9999 ms left as 9 s.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onFinish() {
                }

                @Override
                public void onTick(long l) {
                    if (timeText != null) {
                        timeText.setText(l / 1000 + " s");
                    }
                }
            }.start();
        }
    }

    /**
     * show(), showShortTip() and showCancelTip() read activity, so they need it set.
     */
    public void detachActivity() {
        activity = null;
    }


}
