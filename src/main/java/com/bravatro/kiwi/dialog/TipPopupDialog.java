/*
 * Builds a full-screen popup from a TipPopup with an optional title, HTML content and icon, a
 * close icon, and up to three action buttons. A button's style decides which slot it fills. Each
 * action button carries its client URL as its view tag. A click dismisses first, then lets the
 * Callback claim the URL through matches() or else opens it through the base controller. Every
 * dismiss() call also passes null to the Callback's handle(). When the popup has no buttons, no
 * layout is inflated at all.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.callback.Callback;
import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;

import java.util.List;

public class TipPopupDialog extends BaseDialog {


    private TextView titleText;
    private TextView contentText;
    private ImageView closeButton;
    private ImageView iconView;
    private AnsenTextView leftButton;
    private AnsenTextView centerButton;
    private AnsenTextView rightButton;
    /**
     * Kept from initViews so layoutButton can size each button by the total count.
     */
    private List<Button> buttons;
    private ImagePresenter imageLoader;

    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first means handle(null) on the listener runs before matches() or openUrl
            // for the same click.
            dismiss();
            Object object = v.getTag();
            if (object != null) {
                // Tags are set only by bindButton, always from a client URL; the close icon has no
                // tag, so it only dismisses.
                String url = (String) object;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if(listener==null|| !listener.matches(object)){//监听器匹配不成功执行url
                    ControllerManager.getBaseController().openUrl(url);
                }
            }
        }
    };

    public TipPopupDialog(Context context, TipPopup tipPopup) {
        super(context, R.style.base_dialog);
        initViews(context, tipPopup);
    }


    private void initViews(Context context, TipPopup tipPopup) {
        buttons = tipPopup.getButtons();
        // Without buttons the method returns before setContentView, so every view field stays
        // null.
        if (buttons == null || buttons.isEmpty()) {
            return;
        }
        setContentView(R.layout.dialog_tip_popup);
        imageLoader = new ImagePresenter(-1);
        leftButton = (AnsenTextView) findViewById(R.id.atv_left);
        centerButton = (AnsenTextView) findViewById(R.id.atv_center);
        rightButton = (AnsenTextView) findViewById(R.id.atv_right);
        iconView = (ImageView) findViewById(R.id.iv_top_center);
        contentText = (TextView) findViewById(R.id.tv_center);
        titleText = (TextView)findViewById(R.id.tv_top);
        closeButton = (ImageView)findViewById(R.id.iv_tippopu_close);
        Window window = getWindow();
        // If there is no window, the views are found but none are filled or wired.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Outside touches are ignored, but the back key can still cancel because cancelable is
        // left at the Dialog default.
        setCanceledOnTouchOutside(false);

        // Styles map to slots: close goes to left, no-background goes to center and background
        // goes to right. An unknown style is skipped, and a repeated style overwrites the earlier
        // button in the same slot.
        for (Button button : buttons) {
            if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE)) {
                bindButton(leftButton, button);
            } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_NO_BACKGROUND)) {
                bindButton(centerButton, button);
            } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
                bindButton(rightButton, button);
            }
        }
        closeButton.setOnClickListener(clickListener);
        // Unlike the title and content, the close icon's visibility is always set, either shown or
        // gone.
        closeButton.setVisibility(tipPopup.isShow_close() ? View.VISIBLE : View.GONE);
        // The title and content are only made visible when present; otherwise they keep their
        // layout defaults.
        if (!TextUtils.isEmpty(tipPopup.getTitle())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(tipPopup.getTitle());
        }
        if (!TextUtils.isEmpty(tipPopup.getContent())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(Html.fromHtml(tipPopup.getContent()));
        }

        if (!TextUtils.isEmpty(tipPopup.getIcon())) {
            iconView.setVisibility(View.VISIBLE);
            imageLoader.load(tipPopup.getIcon(), iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }

        ControllerManager.getUserApi().getUserInfo(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                bindUser((User) object);
            }

            public void bindUser(User u) {
            }
        });
    }

    /**
     * 绑定按钮
     */
    private void bindButton(AnsenTextView textView, Button button) {
        // Guards against a layout that lacks the slot view.
        if (textView == null) {
            return;
        }
        // The URL is stored as the tag, where the click handler reads it back.
        textView.setTag(button.getClient_url());
        textView.setText(button.getContent());
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(clickListener);
        // Width depends on the total number of buttons, not on which slot this is.
        layoutButton(textView);
    }

    /**
     * 根据数量调整按钮的布局
     */
    private void layoutButton(AnsenTextView centerButton) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) centerButton.getLayoutParams();
        // The horizontal weight is set to -1f as given.
        layoutParams.horizontalWeight = -1f;
        // Example: on a 1080 px screen at density 3, 70 dp is 210 px, leaving 870 px, so two
        // buttons get 290 px each.
        int availableWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(70);
        // Counts above three match no branch, so the width from the layout is kept.
        if (buttons.size() == 1) {
            layoutParams.width = availableWidth / 2;
        }
        if (buttons.size() == 2) {
            layoutParams.width = availableWidth / 3;
        }
        if (buttons.size() == 3) {
            layoutParams.width = availableWidth / 4;
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        centerButton.setLayoutParams(layoutParams);
    }


    @Override
    public synchronized void dismiss() {
        // Releases the image loader before notifying the listener and dismissing.
        imageLoader = null;
        if (listener != null) {
            listener.handle(null);
        }
        super.dismiss();
    }
}
