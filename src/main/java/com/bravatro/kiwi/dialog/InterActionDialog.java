/*
 * Shows a full-screen invitation, with the title, content text and avatar taken from an
 * InterAction, that closes itself when its time runs out. Tapping the response area asks for audio
 * and camera permissions. Once they are granted, it sends an accept answer through
 * InvitePresenter, and the onInviteAnswered view callback then dismisses. The close button
 * dismisses at once. show() starts a countdown for the invitation's duration, and dismiss()
 * cancels it, so the timer and the explicit closes share one path.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.InterAction;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.dialog.BaseDialog;
import com.app.util.MLog;
import com.bravatro.view.InterActionView;
import com.bravatro.feed.InvitePresenter;
import com.bravatro.kiwi.R;

import java.util.List;

public class InterActionDialog extends BaseDialog implements InterActionView {

    private TextView titleView;
    private TextView priceView;
    private AnsenImageView avatarView;

    private View responseLayout;
    private View closeButton;

    private CountDownTimer countDownTimer;
    protected ImagePresenter avatarLoader;//头像加载
    private InterAction interAction;
    private InvitePresenter interActionPresenter;

    public InterActionDialog(Context context, InterAction interAction) {
        super(context, R.style.base_dialog);
        setupViews(context, interAction);

    }

    /**
     * The layout is set before the null check, so the dialog has content even when a null
     * invitation makes it dismiss right away.
     */
    private void setupViews(Context context, InterAction interAction) {
        setContentView(R.layout.dialog_brab_ball);

        if (interAction == null) {
            dismiss();
            return;
        }

        this.interAction = interAction;

        responseLayout = findViewById(R.id.ll_response);
        avatarView = findViewById(R.id.iv_avatar);
        priceView = findViewById(R.id.tv_dialog_price);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);

        Window window = this.getWindow();
        // Without a window, the method stops before the size, cancel rules, click listeners and
        // texts are applied.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        this.setCancelable(false);
        // Neither back nor an outside tap closes it; within this class it closes through the close
        // button, the timer or an answered invite.
        this.setCanceledOnTouchOutside(false);

        setClickListener(responseLayout, clickListener);
        setClickListener(closeButton, clickListener);

        titleView.setText(interAction.getTitle());
        priceView.setText(interAction.getContent());
        // The default avatar icon is passed as the fallback image for this load.
        avatarLoader.load(interAction.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_response) {//响应
                final PermissionManager permissionManager = PermissionManager.getInstance();
                // Request code 0 is passed in and comes back in each callback unused.
                permissionManager.requestAudioAndCamera(0, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {//用户授权
                        // The dialog_id tells the presenter which invitation is being accepted;
                        // the dialog closes later through onInviteAnswered, not here.
                        interActionPresenter.respondToInvite(interAction.getDialog_id(), "accept");
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionItems) {
                        // A denial only logs, so the dialog stays open until the timer or the
                        // close button ends it.
                        MLog.e("抢绣球", "权限拒绝");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {//权限强制拒绝
                        MLog.e("抢绣球", "权限拒绝");
                    }
                });

            } else {
                dismiss();
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();

        // Duration is in seconds and the timer takes milliseconds, so a duration of 15 becomes a
        // 15000 ms countdown that ticks each second and dismisses at the end.
        int duration = interAction.getDuration();

        // Each show() cancels any earlier timer before building a new one, so only one can close
        // the dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {

            @Override
            public void onTick(long m) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };

        countDownTimer.start();
    }

    /**
     * The presenter is created once and reused, but a new ImagePresenter is built on every call.
     * avatarLoader is set only here, so setupViews relies on this having run first.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (interActionPresenter == null) {
            interActionPresenter = new InvitePresenter(this);
        }
        avatarLoader = new ImagePresenter();
        return interActionPresenter;
    }

    @Override
    public void onInviteAnswered() {
        // Called when the invite answer completes; it closes the dialog and so also stops the
        // countdown.
        dismiss();
    }
}
