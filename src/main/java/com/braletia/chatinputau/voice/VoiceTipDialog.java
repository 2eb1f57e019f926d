/*
 * Shows a floating tip dialog during voice recording, with recording, too-short and cancel looks
 * and a seven-step volume meter. show must run first, because the other display methods do nothing
 * until the dialog is showing. dismiss closes it and stops any countdown. Mode 1 selects one set
 * of tip strings, any other mode selects the recording variants, and mode 2 also moves the dialog
 * up.
 */
package com.braletia.chatinputau.voice;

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

import com.braletia.chatinputau.R;

public class VoiceTipDialog {

	private Activity activity;
	private Dialog dialog;
	private LayoutInflater inflater;
	private ImageView micIcon, levelIcon;
	private TextView tipText, timeText;
	private View voiceLayout;
	// 模式（1 或 2），决定提示文字和对话框位置
	private int mode;
	public VoiceTipDialog(Activity a, int mode) {
		this.activity = a;
		inflater = LayoutInflater.from(a);
		this.mode=mode;
	}

	public void show() {
		if (activity == null) {
			return;
		}

		// Each call inflates a new view and a new Dialog, replacing the fields that the other
		// methods read.
		View view = inflater.inflate(R.layout.layout_voice_tip, null);
		dialog = new Dialog(activity, R.style.Theme_Voice_Tip_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 模式 2 时对话框上移
        if (mode == 2) {
            // Offset from the window's default position; e.g. 140 dp at density 2.0 is 280 px, so
            // y becomes -280.
            params.y = -dpToPx(activity, 140);
        }
		dialog.setContentView(view);
		timeText = (TextView) dialog.findViewById(R.id.tv_time);
		voiceLayout = dialog.findViewById(R.id.ll_voice);
		micIcon = (ImageView) dialog.findViewById(R.id.iv_record);
		levelIcon = (ImageView) dialog.findViewById(R.id.iv_voice_level);
		tipText = (TextView) dialog.findViewById(R.id.tv_dialog_tip);
		tipText.setText(mode==1?R.string.move_up_cancel:R.string.move_up_cancel_recording);
		// The dialog is built even for a finishing activity but not shown, so the state methods
		// then return early.
		if (!activity.isFinishing()) {
		    dialog.show();
        }

	}

    public int dpToPx(Context context, float value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
    }

	public void showRecording() {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		micIcon.setImageResource(R.mipmap.icon_recorder);
		levelIcon.setVisibility(View.VISIBLE);
		tipText.setBackgroundColor(Color.TRANSPARENT);
		tipText.setText(mode==1?R.string.move_up_cancel:R.string.move_up_cancel_recording);
	}

	public void showShortWarning() {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		micIcon.setImageResource(R.mipmap.icon_voice_to_short);
		levelIcon.setVisibility(View.GONE);
		tipText.setBackgroundColor(Color.TRANSPARENT);
		tipText.setText(activity.getString(R.string.record_to_short));
	}

	public void showCancelState() {
		if (activity == null) {
			return;
		}
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		micIcon.setImageResource(R.mipmap.icon_voice_cancel);
		levelIcon.setVisibility(View.GONE);
		tipText.setBackgroundResource(R.drawable.shape_move_up_cancel);
		tipText.setText(activity.getString(mode==1?R.string.release_cancel:R.string.release_cancel_recording));
	}

	public void setVolumeLevel(int level) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// Values outside 1..7 leave the current level icon unchanged.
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

	public void dismiss() {
		if (dialog != null) {
			// Dismiss errors are swallowed and the reference is cleared either way, so repeated
			// calls do nothing more.
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	private CountDownTimer timer;

	/**
	 * Hides the volume layout and counts down ten seconds in whole seconds, updating every second;
	 * integer division truncates, so 9400 ms left shows "9 s". A running timer is not restarted,
	 * and only dismiss clears it.
	 */
	public void showCountdown() {
		if (timeText == null || voiceLayout == null) {
			return;
		}
		voiceLayout.setVisibility(View.INVISIBLE);
		timeText.setVisibility(View.VISIBLE);
		if (timer == null) {
			timer = new CountDownTimer(10 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (timeText != null) {
						timeText.setText((millisUntilFinished / 1000) + " s");
					}

				}

				@Override
				public void onFinish() {

				}
			};
			timer.start();
		}
	}

}
