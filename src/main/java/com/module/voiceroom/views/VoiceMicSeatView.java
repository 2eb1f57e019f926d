/*
 * One seat in a voice room's seat row: it shows the occupant's avatar, nickname, mic state and
 * frame, and turns taps into seat requests or callbacks. initSeat must run first, because it
 * inflates the layout and binds the child views that the update, reset, click and animation
 * methods all use. updateSeatUser fills the seat and stores the user, and resetSeatInfo clears
 * both; onClick branches on that stored user and on presenter state. The speaking-wave and
 * mic-status animations each play once through SVGA views, and a flag plus finish callbacks bring
 * back the static look afterwards.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.svga.SvgaAnimationCallback;
import com.app.callback.Callback;
import com.app.util.MLog;
import com.app.voicehall.presenter.VoiceHallPresenter;
import com.module.voiceroom.R;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.dialog.VoiceRoomConfirmDialog;

/**
 * 语音房 座位页的每一个座位
 */
public class VoiceMicSeatView extends LinearLayout implements View.OnClickListener{

    /**
     * Seat number, shown in micNumView, passed to requestSeat and built into the confirmation
     * text.
     */
    private int micNum;             //麦序号
    private SVGAImageView waveSvga;
    private VoiceHallPresenter roomPresenter;
    private Context context;
    private ImageView avatarView;   //座位头像
    private SVGAImageView frameSvga;
    private SVGAImageView micStatusSvga;
    private TextView nicknameView;  //座位昵称
    private TextView micNumView;    //麦序号View
    private SeatUser seatUser;      //座位上的人
    private ImagePresenter imageLoader = null;
    private LinearLayout rootLayout;

    /**
     * May be null; then a tap on an occupied seat falls into the request branch of onClick.
     */
    private VoiceRoomView.SeatCallback callBack;
    private VoiceRoomConfirmDialog confirmDialog;
    /**
     * matches sends the seat request for this seat's number and returns false; handle only
     * dismisses the dialog if one was created.
     */
    private Callback dialogListener = new Callback() {
        @Override
        public boolean matches(Object object) {
            roomPresenter.requestSeat(micNum);
            return false;
        }

        @Override
        public void handle(Object object) {
            if(confirmDialog != null){
                confirmDialog.dismiss();
            }
        }
    };

    public VoiceMicSeatView(Context context) {
        this(context,null);
    }

    /**
     * The layout is not inflated here, so the view fields stay null until initSeat runs.
     */
    public VoiceMicSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Inflates item_voice_mic into this view and gives it full width with weight 1, so seats in a
     * horizontal parent share the row evenly.
     */
    public void initSeat(int micNum, VoiceHallPresenter roomPresenter) {
        this.micNum = micNum;
        this.roomPresenter = roomPresenter;
        imageLoader = new ImagePresenter(-1);
        View root = LayoutInflater.from(context).inflate(R.layout.item_voice_mic, this, true);
        //设置layout属性
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        this.setGravity(Gravity.CENTER);
        //初始化View
        waveSvga = root.findViewById(R.id.svga_voice_wave);
        avatarView = root.findViewById(R.id.iv_mic_avatar);
        frameSvga = root.findViewById(R.id.iv_frame);
        micStatusSvga = root.findViewById(R.id.iv_mic_status);
        nicknameView = root.findViewById(R.id.tv_mic_nickname);
        micNumView = root.findViewById(R.id.tv_mic_num);
        rootLayout = root.findViewById(R.id.ll_voice_root);
        this.setLayoutParams(layoutParams);
        // Runs after the views are bound and micNum is set, since it writes micNum into the label;
        // each seat therefore starts empty.
        resetSeatInfo();
        setClickListeners();
    }

    private void setClickListeners() {
        rootLayout.setOnClickListener(this);
    }

    /**
     * 更新麦上用户信息
     */
    public void updateSeatUser(SeatUser user) {
        // A null user is ignored and the previous content stays; use resetSeatInfo to empty the
        // seat.
        if(user == null)
            return;
        imageLoader.load(user.getAvatar_url(), avatarView);
        //根据麦克风状态显示图片
        micStatusSvga.stopAnimation(true);
        micStatusSvga.setVisibility(VISIBLE);
        // Only mic_status 1 shows the open icon; any other value shows the closed one.
        if(user.getMic_status() == 1) {
            micStatusSvga.setImageResource(R.mipmap.icon_mic_voice_open);
        }
        else {
            micStatusSvga.setImageResource(R.mipmap.icon_mic_voice_close);
        }
        //设置昵称
        if(!TextUtils.isEmpty(user.getNickname())){
            // The nickname is parsed as HTML, so markup in it renders styled.
            nicknameView.setText(Html.fromHtml(user.getNickname()));
        }
        else{
            nicknameView.setText("");
        }
        //设置边框显示效果
        if(TextUtils.isEmpty(user.getMic_frame_url())
                || !user.getMic_frame_url().contains(".svga")){
            frameSvga.stopAnimation(true);
        }
        else {
            frameSvga.setVisibility(VISIBLE);
            frameSvga.load(user.getMic_frame_url());
        }
        // Stored last; onClick and micStatusCallback read this field to decide the seat's state.
        this.seatUser = user;
    }

    /**
     * 重置麦上用户信息
     */
    public void resetSeatInfo() {
        MLog.d("shizhe","resetSeatInfo ");
        // Empty state: placeholder avatar, wave, frame and mic views hidden, and the "waiting to
        // take the mic" label.
        avatarView.setImageResource(R.mipmap.icon_voiceroom_seat);
        //停止动画
        waveSvga.stopAnimation(true);
        frameSvga.stopAnimation(true);
        waveSvga.setVisibility(GONE);
        frameSvga.setVisibility(GONE);
        micStatusSvga.setVisibility(GONE);
        //设置麦克风
        micStatusSvga.setSelected(true);
        //设置昵称
        nicknameView.setText("等待上麦");
        micNumView.setText(String.valueOf(micNum));
        seatUser = null;
    }

    @Override
    public void onClick(View v) {
        // With an occupant and a callback, the callback gets the room id; otherwise, with no room
        // nothing happens, managers or already-accepted users request at once, pending users
        // trigger onStatusHidden, and everyone else gets a confirmation dialog.
        if(v.getId() == R.id.ll_voice_root){
            //座位上有人
            if(seatUser != null && callBack != null){
                callBack.onSeatOccupied(roomPresenter.getRoomId(),seatUser);
            }
            else{
                // The result is cast, so getVoiceRoom must return a FamilyVoiceRoomP or null here.
                FamilyVoiceRoomP room = (FamilyVoiceRoomP) roomPresenter.getVoiceRoom();
                if(room == null)
                    return;

                //房主直接上麦,上过麦
                if(room.isManager() || roomPresenter.isSeatAccepted()){
                    roomPresenter.requestSeat(micNum);
                }
                else{
                    //已申请过麦序
                    if(roomPresenter.isSeatPending() && callBack != null){
                        callBack.onStatusHidden();
                        return;
                    }

                    //没有申请过
                    if(confirmDialog == null){
                        confirmDialog = new VoiceRoomConfirmDialog(
                                RuntimeData.getInstance().getCurrentActivity(),
                                "",
                                "是否要申请"+micNum+"号麦",
                                "",
                                dialogListener);
                    }
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setConfirmText("确认");
                    confirmDialog.show();
                }
            }
        }
    }

    public void setCallBack(VoiceRoomView.SeatCallback callback) {
        this.callBack = callback;
    }

    //处理说话的Svga状态
    private boolean waving = false;

    /**
     * 说话时播放svga
     */
    public void startWaveFrame(SeatUser seatUser){
        MLog.d("shizhe","startWaveFrame "+(seatUser==null));
        if(seatUser != null){
            MLog.d("shizhe","startWaveFrame "+seatUser.getUser_id());
            // While a pass plays, repeated speaking updates return here instead of restarting the
            // animation.
            if(waving)
                return;
            waveSvga.stopAnimation(true);
            waveSvga.setCallback(new SvgaAnimationCallback() {
                @Override
                public void onFinished() {
                    waving = false;
                }
            });
            waving = true;
            waveSvga.setVisibility(VISIBLE);
            // One loop, so onFinished fires after each pass and the next call can replay it.
            waveSvga.setLoops(1);
            //按性别播放不同的svga
            if(seatUser.getSex() == 1)
                waveSvga.playSvga("voiceroom_seat_wave_boy.svga");
            else
                waveSvga.playSvga("voiceroom_seat_wave_girl.svga");
        }
    }

    /**
     * Only stops the animation; the view's visibility and the waving flag are not touched here.
     */
    public void stopWaveFrame(){
        MLog.d("shizhe","stopWaveFrame "+(seatUser == null));
        waveSvga.stopAnimation(true);
    }


    /**
     * 播放麦克风状态svga
     */
    public void startMicStatusSvga(SeatUser seatUser){
        MLog.d("shizhe","startWaveFrame "+(seatUser==null));
        if(seatUser != null){

            // A visible mic-status view is stopped first so the new pass starts cleanly.
            if(micStatusSvga.getVisibility() == VISIBLE){
                micStatusSvga.stopAnimation(true);
            }
            // After the single loop this callback swaps back to the static open or closed icon.
            micStatusSvga.setCallback(micStatusCallback);

            micStatusSvga.setVisibility(VISIBLE);
            micStatusSvga.setLoops(1);
            micStatusSvga.playSvga("voiceroom_micstatus_wave.svga");
        }
    }

    /**
     * onFinished reads the current seatUser field rather than the user passed to
     * startMicStatusSvga, so a seat reset during the animation ends with the view hidden.
     */
    private SVGACallback micStatusCallback = new SVGACallback() {

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            if (seatUser == null) {
                micStatusSvga.setVisibility(GONE);
                return;
            }
            //根据麦克风状态显示图片
            micStatusSvga.stopAnimation(true);
            micStatusSvga.setVisibility(VISIBLE);
            // Same rule as updateSeatUser: 1 shows the open icon, anything else the closed one.
            if (seatUser.getMic_status() == 1){
                micStatusSvga.setImageResource(R.mipmap.icon_mic_voice_open);
            } else {
                micStatusSvga.setImageResource(R.mipmap.icon_mic_voice_close);
            }
        }
    };

    public void stopMicStatusSvga(){
        MLog.d("shizhe","stopMicStatusSvga "+(seatUser == null));
        micStatusSvga.stopAnimation(true);
    }

    public int getMicNum() {
        return micNum;
    }

    /**
     * Null while the seat is empty.
     */
    public SeatUser getSeatUser() {
        return seatUser;
    }

}
