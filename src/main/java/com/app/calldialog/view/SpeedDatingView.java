package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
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
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;

/**
 * Match card for dialogs whose fr is "fast". setDialog decides visibility first: a fast dialog
 * with isICall true is hidden, otherwise a fast one with isCall true is shown, and any other
 * dialog is hidden and left unfilled. It then takes the partner by comparing the receiver's id
 * with the current user's id, loads the partner's avatar and nickname on the left and the current
 * user's on the right, starts the heart animation, and sets the title from audio or video plus the
 * tip and match texts from the matching info.
 */
public class SpeedDatingView extends RelativeLayout {

    private TextView titleText;
    private SVGAImageView heartView;
    private TextView matchText;
    private ImageView leftAvatar;
    private TextView leftNickname;
    private ImageView rightAvatar;
    private TextView rightNickname;
    private TextView tipText;
    private User partner;
    private ImagePresenter imagePresenter = null;
    private SpeedDatingListener listener = null;

    public SpeedDatingView(Context context) {
        this(context, null);
    }

    public SpeedDatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.layout_speed_dating, this, true);
        // The presenter is given -1, and each load passes a sex-based default avatar.
        imagePresenter = new ImagePresenter(-1);
        titleText = parent.findViewById(R.id.tv_speeddating_title);
        heartView = parent.findViewById(R.id.svga_heart);
        matchText = parent.findViewById(R.id.tv_match);
        leftAvatar = parent.findViewById(R.id.iv_left_avatar);
        rightAvatar = parent.findViewById(R.id.iv_right_avatar);
        leftNickname = parent.findViewById(R.id.tv_left_nickname);
        rightNickname = parent.findViewById(R.id.tv_right_nickname);
        tipText = parent.findViewById(R.id.tv_speeddating_tip);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (listener == null) {
                return;
            }
        }
    };

    public void setDialog(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        // isICall is tested before isCall, so a fast dialog with both flags true stays hidden.
        // That branch does not return, so the hidden card is still filled in below.
        if (TextUtils.equals(dialog.getFr(), "fast") && dialog.isICall()) {
            setVisibility(GONE);
        } else if (TextUtils.equals(dialog.getFr(), "fast") && dialog.isCall()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            // Non-fast dialogs return here, and whatever content the card had before stays in
            // place.
            return;
        }
        User me = ControllerManager.getUserApi().getCurrentUser();
        AgoraDialog.MatchingInfo info = dialog.getMatching_info();
        // The partner is whichever side of the call is not the current user.
        if (dialog.getReceiver() != null && dialog.getReceiver().getId() == me.getId()) {
            // A null receiver falls to the else branch, which makes the partner null, so the
            // method returns at the check below.
            partner = dialog.getSender();
        } else {
            partner = dialog.getReceiver();
        }
        if (partner == null || info == null) {
            // An early return keeps the visibility chosen above along with any texts and avatars
            // from an earlier dialog.
            return;
        }

        imagePresenter.load(partner.getAvatar_url(), leftAvatar, BaseUtil.getDefaultAvatar(partner.getSex()));
        imagePresenter.load(me.getAvatar_url(), rightAvatar, BaseUtil.getDefaultAvatar(me.getSex()));

        leftNickname.setText(partner.getNickname());
        rightNickname.setText(me.getNickname());

        // The animation is loaded by its asset file name each time a dialog is applied.
        heartView.setSource("heart_speed_dating.svga");

        // Only the audio/video flag chooses between the two invite titles.
        titleText.setText(getString(dialog.isAudio() ? R.string.audio_invite : R.string.video_invite));
        tipText.setText(info.getContent());
        matchText.setText(info.getMatching_text());
    }

    private String getString(int resId) {
        // Strings are resolved through this view's context.
        return getContext().getString(resId);
    }

    public void setCallBack(SpeedDatingListener listener) {
        // The listener is stored here; SpeedDatingListener declares no methods.
        this.listener = listener;
    }

    public interface SpeedDatingListener {

    }
}
