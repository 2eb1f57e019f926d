/*
 * Draws a family voice-room panel with a host seat, four numbered mic seats and a control row for
 * taking or leaving a mic, the speaker, muting and the apply list. Seat data is read from the
 * presenter's room object. The base class's show and clear hooks post seat changes to this view,
 * which maps a seat number n (1 to 4) to child index n - 1 of the mics container.
 * onSeatStatusUpdated switches the controls between hidden (-1), normal (0), waiting (1) and
 * on-mic (2). Speaking events start one-shot wave animations on the host seat or on the matching
 * seat view.
 */
package com.module.voiceroom.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.callback.Callback;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.svga.SvgaAnimationCallback;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.voicehall.views.VoiceHallBaseView;
import com.app.xagoravideo.AgoraRendererManager;
import com.module.voiceroom.R;
import com.module.voiceroom.apply.ApplyUserDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.GiftComboHelper;
import com.bravatro.kiwi.dialog.VoiceRoomConfirmDialog;

public class VoiceRoomView extends VoiceHallBaseView {
    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     * This class itself calls onStatusOnMic, onStatusNormal and onSeatReleased, and it hands the
     * same instance to each seat view it creates.
     */
    public interface SeatCallback {
        // 上麦状态

        default void onStatusOnMic() {
        }

        // 隐藏状态

        default void onStatusHidden() {
        }

        // 正常状态

        default void onStatusNormal() {
        }

        // 占用麦位

        default void onSeatOccupied(int pos, SeatUser user) {

        }

        // 离开麦位

        default void onSeatReleased(int pos, SeatUser user) {

        }
    }

    /**
     * Image put back on the host avatar when the host seat is cleared.
     */
    private static final int seatEmptyIcon = R.mipmap.icon_voiceroom_seat;
    private ImagePresenter imageLoader = null;
    /**
     * One listener serves all six controls registered in initView(Context) and dispatches on the
     * clicked view's id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Every click first checks the channel, before any branch runs. If the channel is not
            // joined, refreshChannel is triggered through rejoinChannel, and the click is still
            // handled afterwards.
            if (!AgoraRendererManager.getInstance().isJoined()) {
                rejoinChannel();
            }
            // If the host seat is taken, the click is reported as a release to the callback. If it
            // is empty, only managers may ask for it, and the request uses seat -1, the same
            // number getSeatNumber returns for the host.
            if (v.getId() == R.id.iv_host_avatar) {
                if (hostSeatUser != null) {
                    if (callBack != null) {
                        callBack.onSeatReleased(presenter.getRoomId(), hostSeatUser);
                    }
                } else {
                    if (getVoiceRoomP() != null) {
                        if (getVoiceRoomP().isManager()) {
                            presenter.requestSeat(-1);
                        } else {
                            presenter.showToast("只有族长和长老才能入座主持位");
                        }
                    }
                }
            } else if (v.getId() == R.id.rl_fold) {
                // A selected fold label means the panel is collapsed. Selected expands the panel
                // from 51dp to 210dp, and unselected collapses it from 210dp to 51dp.
                if (foldTextView.isSelected()) {
                    foldTextView.setSelected(false);
                    foldTextView.setText("收起");
                    animateRootHeight(DisplayHelper.dp2px(51), DisplayHelper.dp2px(210));
                } else {
                    foldTextView.setText("展开");
                    foldTextView.setSelected(true);
                    animateRootHeight(DisplayHelper.dp2px(210), DisplayHelper.dp2px(51));
                }
            } else if (v.getId() == R.id.tv_pick_mic) {
                // The pick-mic button is selected only in the on-mic status. Clicking it then
                // switches to audience, sets the status back to normal (0) and leaves the mic.
                // Otherwise it sends a seat request with number 0.
                if (pickMicView.isSelected()) {
                    presenter.switchToAudience();
                    presenter.updateSeatStatus(0);
                    // 下麦
                    presenter.leaveMic();
                } else {
                    presenter.requestSeat(0);
                }
            } else if (v.getId() == R.id.rl_apply) {
                showApplyDialog();
            } else if (v.getId() == R.id.rl_speaker) {
                // A selected speaker icon means the speaker is on. The icon and speaker state
                // change only when the server reply has no error, but the reply's error reason is
                // toasted whenever checkCallbackData accepts it.
                if (speakerIcon.isSelected()) {
                    presenter.closeMic(new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object obj) {
                            handleProtocol((BaseProtocol) obj);
                        }

                        public void handleProtocol(BaseProtocol protocol) {
                            if (presenter.checkCallbackData(protocol, false)) {
                                if (protocol.isErrorNone()) {
                                    speakerIcon.setSelected(false);
                                    presenter.setSpeakerEnabled(false);
                                }
                                presenter.showToast(protocol.getError_reason());
                            }
                        }
                    });
                } else {
                    presenter.openMic(new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object obj) {
                            handleProtocol((BaseProtocol) obj);
                        }

                        public void handleProtocol(BaseProtocol protocol) {
                            if (presenter.checkCallbackData(protocol, false)) {
                                if (protocol.isErrorNone()) {
                                    speakerIcon.setSelected(true);
                                    presenter.setSpeakerEnabled(true);
                                }
                                presenter.showToast(protocol.getError_reason());
                            }
                        }
                    }); // 恢复扬声器
                }
            } else if (v.getId() == R.id.rl_mic) {
                // Muting is local and makes no server request. A selected icon means unmuted, and
                // onMicMuteChanged keeps the icon in step with mute changes reported from
                // elsewhere.
                if (micIcon.isSelected()) {
                    micIcon.setSelected(false);
                    presenter.setMicMuted(true);
                    presenter.showToast("已静音");
                } else { // 恢复麦克风
                    micIcon.setSelected(true);
                    presenter.setMicMuted(false);
                    presenter.showToast("静音已取消");
                }
            }
        }
    };
    private Context context;
    private LinearLayout micsContainer;
    private View foldLayout;
    private AnsenTextView foldTextView;
    private AnsenTextView pickMicView;
    private RelativeLayout speakerLayout;
    private ImageView speakerIcon;
    private RelativeLayout micLayout;
    private ImageView micIcon;
    private SVGAImageView hostMicStatusView;
    private SVGAImageView hostFrameView;
    private ImageView hostAvatarView;
    private RelativeLayout applyLayout;
    private SVGAImageView hostWavesView;
    private View rootView;
    private TextView newApplyView; // 展示申请条数
    private ApplyUserDialog applyDialog;
    /**
     * The user shown on the host seat, or null while the seat is empty. The click handler,
     * getSeatNumber and the mic-status animation callback all read it.
     */
    private SeatUser hostSeatUser;

    public VoiceRoomView(Context context) {
        this(context, null);
    }

    /**
     * Inflation and view binding happen here through initView(Context). The parameterless initView
     * override is a separate step that needs the presenter.
     */
    public VoiceRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is attached to this view, so findViewById on this finds its children. The speaker
     * and mic icons start selected (on, unmuted), and the fold and pick-mic controls start
     * unselected.
     */
    public void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_room, this, true);
        imageLoader = new ImagePresenter(-1);
        micsContainer = view.findViewById(R.id.ll_mics);
        rootView = findViewById(R.id.rl_root);
        foldLayout = findViewById(R.id.rl_fold);
        foldTextView = findViewById(R.id.tv_fold);
        foldTextView.setSelected(false);
        pickMicView = findViewById(R.id.tv_pick_mic);
        pickMicView.setSelected(false);
        speakerLayout = findViewById(R.id.rl_speaker);
        speakerIcon = findViewById(R.id.iv_speaker);
        speakerIcon.setSelected(true);
        micLayout = findViewById(R.id.rl_mic);
        micIcon = findViewById(R.id.iv_mic);
        micIcon.setSelected(true);
        hostAvatarView = findViewById(R.id.iv_host_avatar);
        hostMicStatusView = findViewById(R.id.iv_host_mic_status);
        applyLayout = findViewById(R.id.rl_apply);
        hostWavesView = findViewById(R.id.svga_host_waves);
        hostFrameView = findViewById(R.id.svga_host_frame);
        newApplyView = findViewById(R.id.tv_new_apply);
        hostAvatarView.setOnClickListener(clickListener);
        foldLayout.setOnClickListener(clickListener);
        pickMicView.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        speakerLayout.setOnClickListener(clickListener);
        micLayout.setOnClickListener(clickListener);
    }

    /***
     * 显示主持位
     */
    private synchronized void showHostSeat(SeatUser seatUser) {
        // A null user is ignored, so the previous host stays on screen.
        if (seatUser == null) {
            return;
        }
        hostSeatUser = seatUser;
        // clear drops any running mic-status animation before the static icon is set. Mic status 1
        // shows the open icon, and any other value shows the closed one.
        hostMicStatusView.clear();
        hostMicStatusView.setVisibility(VISIBLE);
        if (seatUser.getMic_status() == 1) {
            hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
        } else {
            hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
        }

        imageLoader.load(seatUser.getAvatar_url(), hostAvatarView);
        // A frame is shown only when its URL contains ".svga". Otherwise any running frame
        // animation is stopped and the frame view is hidden.
        if (!TextUtils.isEmpty(seatUser.getMic_frame_url()) && seatUser.getMic_frame_url().contains(".svga")) {
            hostFrameView.setVisibility(VISIBLE);
            hostFrameView.load(seatUser.getMic_frame_url());
        } else {
            hostFrameView.stopAnimation(true);
            hostFrameView.setVisibility(GONE);
        }

    }

    /***
     * 清除主持位
     */
    private synchronized void clearHostSeat() {
        // Setting hostSeatUser to null first means a mic-status animation that finishes afterwards
        // hides the indicator instead of restoring an icon.
        hostSeatUser = null;
        if (hostAvatarView != null) {
            hostAvatarView.setImageResource(seatEmptyIcon);
        }
        hostMicStatusView.setSelected(true);
        hostMicStatusView.setVisibility(GONE);
        hostWavesView.stopAnimation(true);
        hostFrameView.stopAnimation(true);
        hostWavesView.setVisibility(GONE);
        hostFrameView.setVisibility(GONE);
    }

    /***
     * 初始化麦位
     */
    private void setupSeats() {
        // The host nickname line shows the room theme and is refreshed on every call, even when
        // the seats already exist.
        TextView hostNickNameTextView = findViewById(R.id.tv_host_nickname);
        if (getVoiceRoomP() != null) {
            hostNickNameTextView.setText(getVoiceRoomP().getTheme());
        }
        // Seats are built only once, so repeated initView calls do not add duplicate seats.
        if (micsContainer.getChildCount() >= 4) {
            return;
        }
        // Each seat is added before updateSeat, so bindSeat finds it at index i - 1. For example,
        // when i is 3, it binds child 2, which was just added.
        for (int i = 1; i <= 4; i++) {
            VoiceMicSeatView micSeat = new VoiceMicSeatView(context);
            micSeat.initSeat(i, presenter);
            micSeat.setCallBack(callBack);
            micsContainer.addView(micSeat);
            updateSeat(i);
        }
    }

    /***
     * 刷新麦位
     */

    private void updateSeat(int i) {
        SeatUser seatUser = null;
        // Any failure reading the room's mic list leaves seatUser null, so the seat is bound as
        // empty. This covers a null room, a null list or a list shorter than i.
        try {
            seatUser = getVoiceRoomP().getMics().get(i - 1);
        } catch (Exception e) {

        }
        bindSeat(i, seatUser);
    }

    /***
     * 占用麦位
     */
    private void bindSeat(int i, SeatUser seatUser) {
        int seatIndex = i - 1;// 需要转为坐标的
        // Numbers past the last child are ignored. For example, number 5 gives index 4, which is
        // not below the child count of 4.
        if (micsContainer == null || seatIndex >= micsContainer.getChildCount()) {
            return;
        }
        VoiceMicSeatView micSeatView = (VoiceMicSeatView) micsContainer.getChildAt(seatIndex);
        micSeatView.updateSeatUser(seatUser);
    }


    private VoiceMicSeatView findSeatView(SeatUser seatUser) {
        // Number 0 is rejected here, because the host seat is handled apart in setSpeaking.
        if (seatUser == null || seatUser.getNumber() == 0) {
            return null;
        }
        int seatIndex = seatUser.getNumber() - 1;
        if (seatIndex < 0) {
            return null;
        }
        VoiceMicSeatView micSeatView = null;
        if (micsContainer == null || seatIndex >= micsContainer.getChildCount()) {
            return null;
        } else {
            micSeatView = (VoiceMicSeatView) micsContainer.getChildAt(seatIndex);
        }
        return micSeatView;
    }

    /***
     * 清除麦位
     */
    private void clearSeat(int i) {
        int seatIndex = i - 1;// 需要转为坐标的
        if (micsContainer == null || seatIndex >= micsContainer.getChildCount()) {
            return;
        }
        VoiceMicSeatView micSeatView = (VoiceMicSeatView) micsContainer.getChildAt(seatIndex);
        // getChildAt returns null for an out-of-range index, such as -1 from number 0, and this
        // check covers that case.
        if (micSeatView != null) {
            micSeatView.resetSeatInfo();
        }
    }

    /**
     * 模拟点击扬声器按钮
     */
    public void clickSpeaker() {
        // performClick runs the same speaker branch as a real tap, including the server request.
        if (speakerLayout != null) {
            speakerLayout.performClick();
        }
    }

    /**
     * Over 300 ms, the root's height and the alpha of four sections change together. The alpha is
     * the height's fraction between the two ends and snaps to 1 once it passes 0.95. When
     * expanding, the sections fade in as the panel grows. When collapsing, they fade toward 0 as
     * it shrinks.
     */
    private void animateRootHeight(float startHeight, float targetHeight) {
        ValueAnimator animator = ValueAnimator.ofFloat(startHeight, targetHeight);
        final float minHeight = Math.min(startHeight, targetHeight);
        final float maxHeight = Math.max(startHeight, targetHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                lp.height = (int) value;
                rootView.setLayoutParams(lp);
                float percent = ((value - minHeight) / (maxHeight - minHeight));
                if (100 * percent > 95) {
                    percent = 1f;
                }
                findViewById(R.id.iv_bg).setAlpha(percent);
                findViewById(R.id.ll_mics).setAlpha(percent);
                findViewById(R.id.ll_settings).setAlpha(percent);
                findViewById(R.id.rl_host).setAlpha(percent);
            }
        });
        animator.start();
    }

    /**
     * The apply dialog is dismissed as well, so it is not left open over a hidden panel.
     */
    public void hideRoomPanel() {
        setVisibility(GONE);
        if (applyDialog != null) {
            applyDialog.dismiss();
        }
    }

    public void showRoomPanel() {
        setVisibility(VISIBLE);
    }


    /**
     * The seats are built from room data and then the apply badge is set from the room's pending
     * count. This relies on the presenter's room being available by now.
     */
    @Override
    protected void initView() {
        showRoomPanel();
        setupSeats();
        onAuthRemind(getVoiceRoomP().getAuth_num());
    }

    @Override
    public void onAuthRemind(int authNum) {
        super.onAuthRemind(authNum);
        // INVISIBLE keeps the badge's space in the layout, while GONE would remove it.
        if (getVoiceRoomP() != null && newApplyView != null) {
            newApplyView.setText(String.valueOf(authNum));
            newApplyView.setVisibility(authNum > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onMicMuteChanged(boolean mute) {
        // The icon is selected when the mic is not muted, so the flag is inverted.
        micIcon.setSelected(!mute);
    }

    /**
     * Returns null until a presenter is set. Otherwise it returns the presenter's room cast to the
     * family room type.
     */
    public FamilyVoiceRoomP getVoiceRoomP() {
        if (presenter == null) {
            return null;
        }
        return (FamilyVoiceRoomP) presenter.getVoiceRoom();
    }

    @Override
    protected void showEmptySeat(SeatUser user) {
        // Seat changes are posted onto this view through GiftComboHelper instead of being applied
        // inline.
        GiftComboHelper.postSafely(this, new Runnable() {
            @Override
            public void run() {
                clearSeat(user.getNumber());
            }
        });
    }

    @Override
    protected void showOccupiedSeat(SeatUser user) {
        GiftComboHelper.postSafely(this, new Runnable() {
            @Override
            public void run() {
                bindSeat(user.getNumber(), user);
            }
        });
    }

    @Override
    public int getSeatNumber(int userId) {
        // The host maps to -1, a user on a numbered seat maps to that seat's mic number, and
        // anyone else, or a view with no seats, maps to 0.
        if (hostSeatUser != null && userId == hostSeatUser.getUser_id()) {
            return -1;
        }
        if (micsContainer == null || micsContainer.getChildCount() < 1) {
            return 0;
        }
        for (int i = 0; i < micsContainer.getChildCount(); i++) {
            VoiceMicSeatView v = (VoiceMicSeatView) micsContainer.getChildAt(i);
            if (v == null || v.getSeatUser() == null) {
                continue;
            }
            if (v.getSeatUser().getUser_id() == userId) {
                return v.getMicNum();
            }
        }
        return 0;
    }

    @Override
    protected void showEmptyHost(SeatUser user) {
        GiftComboHelper.postSafely(this, new Runnable() {
            @Override
            public void run() {
                clearHostSeat();
            }
        });
    }

    @Override
    protected void showHost(SeatUser user) {
        GiftComboHelper.postSafely(this, new Runnable() {
            @Override
            public void run() {
                showHostSeat(user);
            }
        });
    }

    /**
     * Set while a one-shot host wave plays and cleared in its onFinished, so overlapping speaking
     * events do not restart the wave.
     */
    private boolean hostWaveRunning;

    public void startHostWave(SeatUser seatUser) {
        MLog.d("zhangsan", "startHostWaveFrame " + (seatUser == null));
        if (seatUser == null) {
            return;
        }
        MLog.d("zhangsan", "startHostWaveFrame " + seatUser.getUser_id());
        // While a wave is running, the call returns here and the running wave continues.
        if (hostWaveRunning) {
            return;
        }
        hostWavesView.clear();
        hostWavesView.setCallback(new SvgaAnimationCallback() {
            @Override
            public void onFinished() {
                hostWaveRunning = false;
            }
        });
        hostWaveRunning = true;
        // The wave plays once. A user with sex 1 gets the boy asset and everyone else gets the
        // girl asset.
        hostWavesView.setLoops(1);
        hostWavesView.setVisibility(VISIBLE);
        if (seatUser.getSex() == 1) {
            hostWavesView.setSource("voiceroom_seat_wave_boy.svga");
        } else {
            hostWavesView.setSource("voiceroom_seat_wave_girl.svga");
        }

    }

    public void stopHostWaves() {
        hostWavesView.stopAnimation(true);
    }


    public void startMicStatusWave(SeatUser seatUser) {
        MLog.d("zhangsan", "startWaveFrame " + (seatUser == null));
        if (seatUser == null) {
            return;
        }
        // Any static icon or earlier animation is cleared before the wave asset is loaded.
        if (hostMicStatusView.getVisibility() == VISIBLE) {
            hostMicStatusView.clear();
        }
        // The shared callback puts back the static open or closed icon when the one-shot wave
        // ends.
        hostMicStatusView.setCallback(micStatusCallback);
        hostMicStatusView.setVisibility(VISIBLE);
        hostMicStatusView.setLoops(1);
        hostMicStatusView.setSource("voiceroom_micstatus_wave.svga");
    }

    private SVGACallback micStatusCallback = new SVGACallback() {
        @Override
        public void onFinished() {
            // If the host left while the wave played, the indicator is hidden instead of being
            // restored.
            if (hostSeatUser == null) {
                hostMicStatusView.setVisibility(GONE);
                return;
            }
            hostMicStatusView.clear();
            hostMicStatusView.setVisibility(VISIBLE);
            if (hostSeatUser.getMic_status() == 1) {
                hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
            } else {
                hostMicStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int count, double progress) {

        }

        @Override
        public void onRepeat() {

        }
    };

    public void stopMicStatus() {
        MLog.d("zhangsan", "stopMicStatusSvga " + (hostSeatUser == null));
        hostMicStatusView.stopAnimation(true);
    }


    @Override
    protected void setSpeaking(SeatUser user, boolean speaking) {
        // The host seat uses this view's own animation views. Other users are matched to a seat
        // view by their seat number, and unknown numbers are dropped.
        if (user != null && user.isHostSeat()) {
            if (speaking) {
                startHostWave(user);
                startMicStatusWave(user);
            } else {
                stopHostWaves();
                stopMicStatus();
            }
            return;
        }
        VoiceMicSeatView v = findSeatView(user);
        if (v == null) {
            return;
        }
        if (speaking) {
            v.startWaveFrame(user);
            v.startMicStatusSvga(user);
        } else {
            v.stopWaveFrame();
            v.stopMicStatusSvga();
        }

    }

    @Override
    public void onInvite(VoiceRoom room) {
        // Invites for any room other than the presenter's current room are ignored.
        if (room == null || presenter == null) {
            return;
        }
        if (room.getId() != presenter.getRoomId()) {
            return;
        }
        // The callback's matches method sends "accept" and returns true, and its handle method
        // sends "reject". Both send the room id and the inviter id.
        VoiceRoomConfirmDialog confirmDialog = new VoiceRoomConfirmDialog(context, "",
                room.getContent(),
                "",
                new Callback() {
                    @Override
                    public boolean matches(Object result) {
                        presenter.respondToInvite(room.getId(), room.getInviter_id(), "accept");
                        return true;
                    }

                    @Override
                    public void handle(Object result) {
                        presenter.respondToInvite(room.getId(), room.getInviter_id(), "reject");
                    }
                });
        confirmDialog.setCancelText("拒绝");
        confirmDialog.setConfirmText("接受");
        confirmDialog.show();
    }

    public void requestNormalSeat() {
        // Asks the presenter to set the normal status (0).
        presenter.updateSeatStatus(0);
    }

    /**
     * Sends the status the presenter already holds back to it.
     */
    public synchronized void refreshSeatStatus() {
        SeatUserStatus seatUserStatus = presenter.getSeatUserStatus();
        presenter.updateSeatStatus(seatUserStatus.getStatus());
    }

    public void requestHideSeat() {
        if (presenter != null) {
            // Status -1 is the hidden status. In onSeatStatusUpdated it hides the panel and closes
            // the apply dialog.
            presenter.updateSeatStatus(-1);
        }
    }

    private SeatCallback callBack;

    public void setCallBack(SeatCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public synchronized void onSeatStatusUpdated(SeatUserStatus seatUserStatus) {
        // Nothing changes until the presenter and its room exist.
        FamilyVoiceRoomP voiceRoomP = getVoiceRoomP();
        if (voiceRoomP == null) {
            return;
        }
        int status = seatUserStatus.getStatus();
        // The view is made visible before the switch. The -1 case then hides it again through
        // hideRoomPanel.
        showRoomPanel();
        switch (status) {
            // Waiting status: managers see an unselected pick-mic button and the apply badge when
            // requests are pending, and other users see neither. The speaker control is hidden and
            // the mute control is shown.
            case 1: // 申请上麦等待状态
                // 根据不同身份设置不同的可见度
                MLog.d("zhangsan", "SeatUserStatus STATUS_APPLY_WAITING ");
                if (voiceRoomP.isManager()) {
                    pickMicView.setSelected(false);
                    pickMicView.setVisibility(VISIBLE);
                    newApplyView.setVisibility(voiceRoomP.getAuth_num() > 0 ? VISIBLE : INVISIBLE);

                } else {
                    pickMicView.setSelected(false);
                    newApplyView.setVisibility(View.GONE);
                    pickMicView.setVisibility(GONE);

                }
                findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_speaker).setVisibility(View.GONE);
                findViewById(R.id.rl_mic).setVisibility(View.VISIBLE);
                break;
            case -1: // 隐藏状态

                MLog.d("zhangsan", "SeatUserStatus STATUS_HIDE ");
                hideRoomPanel();
                break;
            // On-mic status: pick-mic is selected, so the next click leaves the mic. The speaker
            // control is shown, and the mute control is hidden. Both icons are reset to selected
            // without a server request, and then onStatusOnMic is raised.
            case 2: // 上麦状态
                MLog.d("zhangsan", "SeatUserStatus STATUS_ON_MIC ");
                pickMicView.setSelected(true);
                pickMicView.setVisibility(View.VISIBLE);
                // 根据不同身份设置不同的可见度
                if (voiceRoomP.isManager()) {
                    findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
                    newApplyView.setVisibility(voiceRoomP.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    findViewById(R.id.rl_apply).setVisibility(View.GONE);
                }
                speakerLayout.setVisibility(View.VISIBLE);
                speakerIcon.setSelected(true);
                micLayout.setVisibility(View.GONE);
                micIcon.setSelected(true);
                if (callBack != null) {
                    callBack.onStatusOnMic();
                }
                break;
            // Normal status: pick-mic is unselected, so a click requests a seat. Only managers see
            // the apply entry, the mute control replaces the speaker control, and then
            // onStatusNormal is raised.
            case 0: // 正常状态
                MLog.d("zhangsan", "SeatUserStatus STATUS_NORMAL ");
                pickMicView.setSelected(false);
                pickMicView.setVisibility(VISIBLE);
                // 根据不同身份设置不同的可见度
                if (voiceRoomP.isManager()) {
                    findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rl_apply).setVisibility(View.GONE);
                }
                findViewById(R.id.rl_speaker).setVisibility(View.GONE);
                findViewById(R.id.rl_mic).setVisibility(View.VISIBLE);
                if (callBack != null) {
                    callBack.onStatusNormal();
                }
                break;
        }
    }

    public void showApplyDialog() {
        // The dialog is created once with the room at that moment, and each show passes the
        // current room again.
        if (applyDialog == null) {
            applyDialog = new ApplyUserDialog(getContext(), getVoiceRoomP());
        }
        applyDialog.showForRoom(getVoiceRoomP());
    }

    public void rejoinChannel() {
        // Nothing happens before a presenter is set. Otherwise the base class's refreshChannel is
        // called.
        if (presenter == null) {
            return;
        }
        refreshChannel();
    }
}
