/*
 * Shows a full-width gift guide dialog whose title, plain content, HTML tips and button label all
 * come from a ChatRewardGuide. Pressing the button opens the guide's client URL through the base
 * controller when it has one, and then dismisses the dialog. A null guide closes the dialog
 * straight away.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.ChatRewardGuide;
import com.bravatro.kiwi.R;

/**
 * 礼物引导对话框
 */
public class RewardGuideDialog extends BaseDialog {
    /**
     * Kept so the click handler can read the client URL later; it stays null when the constructor
     * gets a null guide.
     */
    private ChatRewardGuide guide;

    public RewardGuideDialog(@NonNull Context context, ChatRewardGuide guide) {
        this(context, R.style.base_dialog, guide);
    }

    public RewardGuideDialog(@NonNull Context context, int themeResId, ChatRewardGuide guide) {
        super(context, themeResId);
        setContentView(R.layout.dialog_reward_guide);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A null guide dismisses at once, before any text or click listener is set.
        if(guide==null){
            dismiss();
            return;
        }
        this.guide = guide;

        TextView titleText =(TextView)findViewById(R.id.tv_title);
        titleText.setText(guide.getTitle());
        TextView contentText =(TextView)findViewById(R.id.tv_content);
        contentText.setText(guide.getContent());
        TextView tipText =(TextView)findViewById(R.id.tv_tip);
        // Only the tips are parsed as HTML; the other fields are set as plain text.
        tipText.setText(Html.fromHtml(guide.getTips()));
        TextView keepTalkingText =(TextView)findViewById(R.id.tv_keep_talking);
        keepTalkingText.setText(guide.getButton_content());
        keepTalkingText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_keep_talking) {
                // An empty URL skips navigation, but the dialog still closes.
                if (!TextUtils.isEmpty(guide.getClient_url())) {
                    ControllerManager.getBaseController().openUrl(guide.getClient_url());
                }
                dismiss();
            }
        }
    };

}
