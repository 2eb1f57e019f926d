package com.app.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

/**
 * A bar at the top of the current screen offering an incoming call: the caller's avatar, name and
 * tip, with accept and reject buttons. Its layout needs iv_avatar, tv_nickname, tv_content,
 * tv_accept and tv_reject.
 */
public class VideoTopTipView extends FrameLayout {

    public interface TipListener {
        /** Rejected, or closed without an answer. */
        void onDismiss();

        void onConfirm();
    }

    private TipListener callBack;
    private int sence;
    private View content;
    private final ImagePresenter imagePresenter = new ImagePresenter(-1);

    public VideoTopTipView(Activity activity) {
        super(activity);
    }

    /** Inflates the layout into this view and lays it over the top of the activity's window. */
    public void attachLayout(int layoutId, Activity activity) {
        removeAllViews();
        content = LayoutInflater.from(activity).inflate(layoutId, this, false);
        addView(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        GuideViews.removeFromParent(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        lp.topMargin = DisplayHelper.getStatusBarHeight(activity);
        decor.addView(this, lp);
        setVisibility(GONE);
    }

    public void setCallBack(TipListener callBack) {
        this.callBack = callBack;
    }

    /** Where the tip is shown from (3: family voice room); logged with each answer. */
    public void setSence(int sence) {
        this.sence = sence;
    }

    /** Fills the bar from the call (the other party is the receiver of one's own call) and shows it. */
    public void show(AgoraDialog dialog) {
        if (content == null || dialog == null) {
            return;
        }
        User user = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        ImageView avatar = content.findViewById(R.id.iv_avatar);
        TextView name = content.findViewById(R.id.tv_nickname);
        TextView tip = content.findViewById(R.id.tv_content);
        if (user != null) {
            if (avatar != null) {
                imagePresenter.load(user.getAvatar_url(), avatar);
            }
            if (name != null) {
                name.setText(user.getNickname());
            }
        }
        if (tip != null) {
            tip.setText(TextUtils.isEmpty(dialog.getDialog_tip()) ? dialog.getTitle() : dialog.getDialog_tip());
        }
        bindButton(R.id.tv_accept, true);
        bindButton(R.id.tv_reject, false);
        setVisibility(VISIBLE);
    }

    private void bindButton(int id, final boolean accept) {
        View button = content.findViewById(id);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.i("VideoTopTipView", "scene " + sence + (accept ? " accept" : " reject"));
                TipListener listener = callBack;
                removeSelf();
                if (listener != null) {
                    if (accept) {
                        listener.onConfirm();
                    } else {
                        listener.onDismiss();
                    }
                }
            }
        });
    }

    private void removeSelf() {
        setVisibility(GONE);
        GuideViews.removeFromParent(this);
    }

    /** Closes the bar from outside (the call already ended), without telling the listener. */
    public void dismiss() {
        removeSelf();
    }
}
