/*
 * Shows the header of a call dialog: the other party's avatar, nickname, age, ID and noble badge,
 * plus either a waiting or invite tip or the running call duration, and optional profit, price,
 * recharge and warning banners. updateView takes the other party from the AgoraDialog (the
 * receiver when isICall, otherwise the sender). It then decides from the accept state and the fr
 * source whether the whole view is shown, and only then fills the fields. The banner setters are
 * called separately and each changes one banner. Taps on close and on the recharge banner go
 * through one click listener and do nothing until setCallBack has supplied a CloseListener.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.calldialog.R;
import com.app.calldialog.dialog.CallDialog;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.HtmlImageGetter;
import com.app.views.MarqueeTextView;

public class TopInfoView extends RelativeLayout {
    private RelativeLayout userLayout;
    private ImageView avatarImage;
    private TextView nicknameText;
    private AnsenTextView ageText;
    private TextView idText;
    private TextView durationText;
    private TextView callTip;
    private ImageView closeButton;
    private ImageView nobleIcon;
    private AnsenTextView profitTip;
    private AnsenTextView priceText;
    private AnsenTextView balanceInsufficientText;
    private MarqueeTextView warningText;

    private User user;
    /**
     * Set only when setRecharge receives a non-null value, so a later setRecharge(null) hides the
     * banner but keeps the previous object.
     */
    private Recharge recharge;
    private ImagePresenter imageLoader = null;

    private CloseListener callback = null;


    public TopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopInfoView(Context context) {
        this(context, null);
    }


    /**
     * The layout depends on isAuthVersion. durationText, balanceInsufficientText and closeButton
     * are used below without a null check, so every layout chosen here must contain those ids.
     * idText is null-checked and may be absent.
     */
    public void initView(Context context) {
        View rootView = null;
        if (ControllerManager.getBaseController().isAuthVersion()) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_info_au, this, true);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_info, this, true);
        }

        imageLoader = new ImagePresenter(-1);
        userLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user);
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_avatar);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        ageText = (AnsenTextView) rootView.findViewById(R.id.tv_age);
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        durationText = (TextView) rootView.findViewById(R.id.tv_duration);
        callTip = (TextView) rootView.findViewById(R.id.tv_call_tip);
        nobleIcon = (ImageView) rootView.findViewById(R.id.iv_noble);
        closeButton= (ImageView) rootView.findViewById(R.id.iv_dialog_close);
        profitTip = (AnsenTextView) rootView.findViewById(R.id.tv_profit_tip);
        priceText =  (AnsenTextView)rootView.findViewById(R.id.tv_price);
        // Starts at 00:00 until setDurationText or updateView supplies a running duration.
        durationText.setText("通话时长："+"00:00");
        balanceInsufficientText = (AnsenTextView)rootView.findViewById(R.id.tv_balance_insufficient);
        warningText = (MarqueeTextView)rootView.findViewById(R.id.tv_warning_tip);
        balanceInsufficientText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public void updateView(AgoraDialog dialog) {
        if (null == dialog) {
            return;
        }
        // The displayed user is always the other side of the call, not the local user.
        if(dialog.isICall()){
            user = dialog.getReceiver();
        }else {
            user = dialog.getSender();
        }

        if (null == user) {
            return;
        }
        // When accepted, the view is always shown. For the "fast" source the device vibrates for
        // 300 ms on every updateView call made while accepted, not just the first.
        if(dialog.isAccept()){
            setVisibility(VISIBLE);
            if(TextUtils.equals(dialog.getFr(),"fast")){
               vibrate(300, this.getContext());
            }
        }else {
            // Before acceptance the view shows only for an outgoing "fast" call, or for a call
            // from one of the four listed sources. In every other case it is hidden and the method
            // returns without refreshing any field.
            if(TextUtils.equals(dialog.getFr(),"fast") && dialog.isICall()){
                setVisibility(VISIBLE);
            }else if(((TextUtils.equals(dialog.getFr(),"throw_ball")
                    || TextUtils.equals(dialog.getFr(),"single")
                    || TextUtils.equals(dialog.getFr(),"opposite")
                    || TextUtils.equals(dialog.getFr(),"video_dating"))) && dialog.isCall()){
                setVisibility(VISIBLE);
            }else {
                setVisibility(GONE);
                return;
            }
        }
        // Reads the duration from the static call manager so a view updated mid-call shows the
        // elapsed time instead of the initial 00:00.
        if(CallDialog.callManager != null && !TextUtils.isEmpty(CallDialog.callManager.getDurationText())){
            setDurationText(CallDialog.callManager.getDurationText());
        }

        imageLoader.load(user.getAvatar_url(), avatarImage,
                BaseUtil.getDefaultAvatar(user.getSex()));
        nicknameText.setText(user.getNickname());
        ageText.setText(user.getAge()+"");
        ageText.setSelected(user.isMan(),true);
        if(idText!=null){
            idText.setText("ID:"+user.getId());
        }
        if(!TextUtils.isEmpty(user.getNoble_icon_url())){
            imageLoader.load(user.getNoble_icon_url(), nobleIcon);
        }
        nobleIcon.setVisibility(user.isNoble()?VISIBLE:GONE);
        // Chooses between the tip and the duration. For example, an unaccepted outgoing "opposite"
        // call without a reverse user shows the audio or video invite string. If no branch
        // matches, the three visibilities are left as they were.
        if(dialog.isAccept()){
            callTip.setVisibility(GONE);
            durationText.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
        }else if(dialog.isCall() && dialog.isICall()){
            callTip.setVisibility(VISIBLE);
            durationText.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            if(TextUtils.equals("opposite", dialog.getFr())){
                if(dialog.hasReverseUser()){
                    callTip.setText("正在建立连接中...");
                }else {
                    callTip.setText(getStringById(dialog.isAudio()?R.string.invite_u_to_audio:R.string.invite_u_to_video));
                }
            }else {
                callTip.setText("正在等待对方接受邀请...");
            }
        }else if(TextUtils.isEmpty(dialog.getId()) && dialog.isICall()){
            callTip.setVisibility(VISIBLE);
            durationText.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            callTip.setText("正在等待对方接受邀请...");
        }else if(dialog.isCall() && !dialog.isICall()){
            callTip.setVisibility(VISIBLE);
            durationText.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            callTip.setText(getStringById(dialog.isAudio()?R.string.invite_u_to_audio:R.string.invite_u_to_video));
        }

        setWarningTip(dialog.getSystem_tip());


    }

    /**
     * Vibrates once for the given duration using the system vibrator service taken from the passed
     * context.
     */
    public void vibrate(int milliseconds, Context context) {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);// 振动
    }

    private String getStringById(int id) {
        return this.getContext().getString(id);
    }

    public void setDurationText(String duration){
        if(durationText!=null){
            durationText.setText("通话时长："+duration);
        }
    }

    /**
     * The text is set in a posted Runnable, so it is applied after the view's message queue runs,
     * but the visibility changes at once. HtmlImageGetter supplies the images for img tags in the
     * HTML tip.
     */
    public void setProfitTip(final String tip){
        if(profitTip == null){
            return;
        }
        if(!TextUtils.isEmpty(tip)){
            profitTip.post(new Runnable() {
                @Override
                public void run() {
                    profitTip.setText(Html.fromHtml(tip,new HtmlImageGetter(profitTip),null));
                }
            });

            profitTip.setVisibility(VISIBLE);
        }else {
            profitTip.setVisibility(GONE);
        }
    }

    /**
     * An empty or null price hides the label; any other text shows it.
     */
    public void setPrice(String tip){
        if(priceText!=null){
            priceText.setText(tip);
            priceText.setVisibility(TextUtils.isEmpty(tip)?GONE:VISIBLE);
        }
    }

    /**
     * Sets the warning only while it is not yet visible. Once a tip is shown, later tips are
     * ignored, and an empty tip never hides it.
     */
    public void setWarningTip(String tip){
        if(warningText == null){
            return;
        }
        if(!TextUtils.isEmpty(tip) && warningText.getVisibility()!=VISIBLE) {
            warningText.setText(Html.fromHtml(tip));
            warningText.setVisibility(VISIBLE);
        }
    }

    /**
     * A null recharge makes the banner INVISIBLE, which keeps its layout space, unlike the other
     * banners, which use GONE.
     */
    public void setRecharge(Recharge recharge){
        if(balanceInsufficientText == null){
            return;
        }
        if(recharge!=null){
            this.recharge = recharge;
            balanceInsufficientText.setText(Html.fromHtml(recharge.getContent()));
            balanceInsufficientText.setVisibility(VISIBLE);
        }else {
            balanceInsufficientText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 关闭按钮的回调
     */
    public interface CloseListener {
        public void onClose();
    }

    /**
     * With no callback set, both the close and the recharge taps are ignored, even though the
     * recharge action does not use the callback.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (callback == null) {
                return;
            }
            if(id == R.id.iv_dialog_close){
                callback.onClose();
            }else if (id == R.id.tv_balance_insufficient){
                if(recharge==null){
                    return;
                }
                ControllerManager.getBaseController().showRecharge(recharge);
            }
        }
    };

    public void setCallBack(CloseListener callback) {
        this.callback = callback;
    }

    /**
     * When detached, the marquee loses focus and switches to start ellipsizing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(warningText!=null){
            warningText.setFocused(false);
            warningText.setEllipsize(TextUtils.TruncateAt.START);
        }
    }
}
