/*
 * Shows a full-screen confirmation dialog for a voice room with an optional HTML title and body.
 * It offers either a cancel/confirm pair or a single got-it button. Callers pass in the texts, a
 * callback value and a Callback, then adjust the dialog through the setters; setCallbackValue can
 * replace the value before a click. Cancel reports the value through handle(), confirm and got-it
 * report it through matches(), and any click with a listener set then closes the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.callback.Callback;
import com.app.dialog.BaseDialog;

/**
 * 语音房的确认弹窗
 */

public class VoiceRoomConfirmDialog extends BaseDialog {

    private TextView titleText;
    private AnsenTextView cancelButton;
    private AnsenTextView confirmButton;
    private AnsenTextView gotItButton;
    private TextView centerText;

    private Callback listener;

    /**
     * Passed to the listener on every click, so it should be set before the user can press a
     * button.
     */
    private String callbackValue;

    public VoiceRoomConfirmDialog(@NonNull Context context, String title, String centerText, String centerCallbackValue, Callback listener) {
        super(context, R.style.base_dialog);
        initViews(title, centerText, centerCallbackValue, listener);
    }

    /**
     * Safe to call even if the body view was not found.
     */
    public void setCenterGravity(int gravity) {
        if (centerText != null) {
            centerText.setGravity(gravity);
        }
    }

    public void setCenterText(String text) {
        // Empty text leaves the current body and its visibility unchanged.
        if (!TextUtils.isEmpty(text)) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(Html.fromHtml(text));
        }
    }

    /**
     * Both confirm labels get the text, so it shows in whichever button mode is active.
     */
    public void setConfirmText(String text) {
        setTextById(R.id.tv_confirm, text);
        setTextById(R.id.tv_got_it, text);
    }

    public void setCallbackValue(String callbackValue) {
        this.callbackValue = callbackValue;
    }

    public void setCancelText(String text) {
        setTextById(R.id.tv_cancel, text);
        // Empty text hides the cancel button instead of showing a blank one.
        setVisibilityById(R.id.tv_cancel, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

    }

    /**
     * Two-button mode shows cancel and confirm and hides got-it; single mode does the reverse.
     */
    public void setButtonMode(boolean isTwoButtonMode) {
        if (isTwoButtonMode) {
            setVisibilityById(R.id.tv_cancel, View.VISIBLE);
            setVisibilityById(R.id.tv_confirm, View.VISIBLE);
            setVisibilityById(R.id.tv_got_it, View.GONE);

        } else {
            setVisibilityById(R.id.tv_cancel, View.GONE);
            setVisibilityById(R.id.tv_confirm, View.GONE);
            setVisibilityById(R.id.tv_got_it, View.VISIBLE);
        }
    }

    public void setTextById(int id, String text) {
        TextView textView = findViewById(id);
        // A missing view is ignored instead of failing.
        if (textView != null) {
            textView.setText(text);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, clicks do nothing and the dialog stays open.
            if (listener == null) {
                return;
            }
            // Buttons are told apart by comparing the clicked view with the stored fields.
            if (v == cancelButton) {
                listener.handle(callbackValue);
            } else if (v == confirmButton || v == gotItButton) {
                // The result of matches() is not used; the dialog closes either way.
                listener.matches(callbackValue);
            }
            dismiss();
        }
    };

    private void initViews(String title, String centerText, String centerCallbackValue, Callback listener) {
        setContentView(R.layout.dialog_voice_room_confirm);
        titleText = (TextView) findViewById(R.id.tv_title);
        cancelButton = (AnsenTextView) findViewById(R.id.tv_cancel);
        confirmButton = (AnsenTextView) findViewById(R.id.tv_confirm);
        this.centerText = (TextView) findViewById(R.id.tv_center);
        gotItButton = (AnsenTextView) findViewById(R.id.tv_got_it);
        this.listener = listener;
        // The constructor's value becomes the default, which setCallbackValue can replace.
        this.callbackValue = centerCallbackValue;
        Window window = getWindow();
        // Returning here leaves the texts unset and the buttons without click listeners.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Outside touches are ignored, but cancelable is left at the Dialog default.
        setCanceledOnTouchOutside(false);


        if (!TextUtils.isEmpty(centerText)) {
            this.centerText.setVisibility(View.VISIBLE);
            this.centerText.setText(Html.fromHtml(centerText));
        }

        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(Html.fromHtml(title));
        }

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        gotItButton.setOnClickListener(clickListener);
    }


}
