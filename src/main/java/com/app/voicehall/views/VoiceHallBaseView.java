/*
 * Base layout for a voice room screen that binds a presenter and a room, draws the host and mic
 * seats, and joins an audio channel through the shared AgoraRendererManager singleton. attachRoom
 * first waits for a plugin check. It then stores the room on the presenter, draws the seats and
 * starts the engine with this view as the status listener. Engine status and volume callbacks are
 * mapped onto the seat hooks, which show, clear or mark seats as speaking. Subclasses supply the
 * drawing through the abstract hooks, and leaveRoom releases the engine once and clears the room.
 */
package com.app.voicehall.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.util.MLog;
import com.app.voicehall.presenter.VoiceHallPresenter;
import com.app.voicehall.view.VoiceHallView;
import com.app.xagora.AgoraMessageParams;
import com.app.xagora.AgoraStatusListener;
import com.app.xagora.AudioOptions;
import com.app.xagora.EventData;
import com.app.xagoravideo.AgoraRendererManager;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class VoiceHallBaseView extends RelativeLayout implements VoiceHallView, AgoraStatusListener {

    protected VoiceHallPresenter presenter;

    /**
     * Static and not final, so one assignment changes it for every instance.
     */
    public static String roomType = "voiceroom";

    /**
     * Guards releaseAgora so repeated calls release the engine only once; startAgoraEngine sets it
     * back to false so the next release runs again.
     */
    private volatile boolean released = false;

    public VoiceHallBaseView(Context context) {
        super(context);
    }

    public VoiceHallBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When checkPlugin returns false, a progress indicator is shown and the callback re-runs
     * attachRoom once it delivers a non-null PluginB; a null plugin leaves the view waiting.
     */
    public void attachRoom(final VoiceHallPresenter presenter, final VoiceRoomBaseP room) {
        if (PluginManager.getInstance()
                .checkPlugin(new RequestDataCallback<PluginB>() {

                    @Override
                    public void dataCallback(PluginB object) {
                        onPluginReady(object);
                    }

                    public void onPluginReady(PluginB pluginB) {
                        if (pluginB != null) {
                            attachRoom(presenter, room);
                        }
                    }
                })) {
            hideProgress();
            // The presenter must be stored before refreshSeats and joinChannel, because both
            // return early while it is null.
            this.presenter = presenter;
            presenter.setVoiceRoom(room);
            initView();
            presenter.updateSeatStatus(0);

            refreshSeats();
            joinChannel();

        } else {
            showProgress();
        }
    }

    /**
     * Builds the params from the current room's channel number and token plus the logged-in user
     * id; Integer.parseInt throws NumberFormatException if that id is not a decimal int.
     */
    private void joinChannel() {
        if (presenter == null || presenter.getVoiceRoom() == null) {
            return;
        }
        VoiceRoomBaseP room = presenter.getVoiceRoom();
        if (room == null) {
            return;
        }
        AgoraMessageParams params = new AgoraMessageParams();
        params.channelName = room.getChannel_no();
        params.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        params.clientRole = 2;
        params.mediaType = "audio";
        params.token = room.getToken();
        startAgoraEngine(params);
    }

    /**
     * Re-runs joinChannel with the presenter's current room; because publishStream switches
     * channel when already joined, this moves to a new room's channel without leaving first.
     */
    public void refreshChannel() {
        joinChannel();
    }

    private void refreshSeats() {
        if (presenter == null || presenter.getVoiceRoom() == null) {
            return;
        }
        VoiceRoomBaseP room = presenter.getVoiceRoom();
        if (room == null) {
            return;
        }
        // A user_id above zero counts as occupied; for example, a mic with user_id 0 goes to
        // showEmptySeat. A null host or a null mic list leaves those views untouched.
        if (room.getHost() != null) {
            if (room.getHost().getUser_id() > 0) {
                showHost(room.getHost());
            } else {
                showEmptyHost(room.getHost());
            }
        }
        if (room.getMics() != null) {
            for (SeatUser mic : room.getMics()) {
                if (mic.getUser_id() > 0) {
                    showOccupiedSeat(mic);
                } else {
                    showEmptySeat(mic);
                }
            }
        }
    }

    /**
     * Synchronized so two starts cannot interleave; this view is passed as the status listener, so
     * agoraStatus and onStatusWithVolume start arriving here.
     */
    synchronized private void startAgoraEngine(final AgoraMessageParams params) {
        released = false;
        AgoraRendererManager.getInstance().startWorker(RuntimeData.getInstance().getAppConfig().agoraId, 1, 2, this);

        params.leaveOnUserOffline = false;
        // The same params object is given to setConfig as its AudioOptions type and is then used
        // to join.
        AgoraRendererManager.getInstance().setConfig((AudioOptions) params);
        publishStream(params);
    }

    public void publishStream(AgoraMessageParams params) {
        if (params == null) {
            return;
        }
        if (AgoraRendererManager.getInstance().isJoined()) {
            AgoraRendererManager.getInstance().switchChannel(params);
        } else {
            AgoraRendererManager.getInstance().joinChannel(params);
        }
    }

    /**
     * Once the room is cleared, refreshSeats and joinChannel do nothing until attachRoom sets a
     * new one.
     */
    public void leaveRoom() {
        releaseAgora();
        if (presenter != null) {
            presenter.setVoiceRoom((VoiceRoomBaseP) null);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAuthRemind(int size) {

    }

    /**
     * Leaves the channel first, then detaches this listener so no further status reaches the view,
     * then releases the engine.
     */
    private void releaseAgora() {
        if (released) {
            return;
        }

        AgoraRendererManager.getInstance().leaveChannel();
        AgoraRendererManager.getInstance().setEventListener((AgoraStatusListener) null);
        AgoraRendererManager.getInstance().release();

        released = true;
    }

    /**
     * Logs every status, then acts on some codes: 3 and 51 redraw the seat found by uid, 4 and 52
     * clear it, and 13, 14 and 112 show a toast through the presenter. Code 2 calls setRole(3) and
     * 28 updates the local user's mic status; other codes only log.
     */
    @Override
    public void agoraStatus(int resCode, int uid, String data) {
        MLog.i("agora:", "status:" + resCode + " uid:" + uid + " reason:" + data);
        switch (resCode) {
            case -1: {
                String message = "声网出错了:" + resCode + " reason:" + data;
                if (MLog.debug) {
                    showToast(message);
                }
                MLog.r(message);
            }
            break;
            case 1: {
                MLog.r("我加入中");
            }
            break;
            case 2: {
                MLog.r("我已加入");
                AgoraRendererManager.getInstance().setRole(3);
            }
            break;
            case 3: {
                MLog.r("有人上麦 uid " + uid);
                onSeatUserUpdated(presenter.getSeatUser(uid));
            }
            break;
            case 4: {
                MLog.r("有人下麦 uid " + uid);
                clearSeat(presenter.getSeatUser(uid));
            }
            break;
            case 5: {
                MLog.r("对方静音 uid: " + uid);
            }
            break;
            case 6: {
                MLog.r("对方取消静音 uid: " + uid);
            }
            break;
            case 12: {
                MLog.r("已连");
            }
            break;
            case 13: {
                MLog.r("重连");
                presenter.showToast("当前网络环境差,正在重连～");
            }
            break;
            case 14: {
                MLog.r("连接失败");
                presenter.showToast("连接失败～");
            }
            break;
            case 15:
                MLog.r("操作失败");
                break;
            case 22:
                MLog.r("对方关闭摄像头");
                break;
            case 23: {
                MLog.r("对方打开摄像头");
            }
            break;
            case 28: {
                // Only data exactly "1" means muted, so null or "0" gives mic_status 1; for
                // example, data "1" sets mic_status 0 and redraws the local seat.
                boolean mute = TextUtils.equals("1", data);
                MLog.r((mute ? "本地静音 " : "本地取消静音 ") + " uid: " + uid);
                int myUserId = Integer.parseInt(RuntimeData.getInstance().getUserId());
                SeatUser me = presenter.getSeatUser(myUserId);
                if (me != null) {
                    me.setMic_status(mute ? 0 : 1);
                    onSeatUserUpdated(me);
                }
            }
            break;
            case 29:
                MLog.r("警告:" + resCode + " reason:" + data + " uid:" + uid);
                break;
            case 30:
                MLog.r("加入频道警告:" + data);
                break;
            case 32:
            case 35: {
                MLog.r("我离开了频道");
            }
            break;
            case 51: {
                MLog.r("上麦成功 uid " + uid);
                onSeatUserUpdated(presenter.getSeatUser(uid));
            }
            break;
            case 52: {
                clearSeat(presenter.getSeatUser(uid));
            }
            break;
            case 112: {
                presenter.showToast("网络断开连接～");
            }
            break;
            case 38:
            default:
                break;
        }
    }

    @Override
    public void onStatusWithVolume(int status, int uid, String reason, EventData eventData) {

        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + reason);
        switch (status) {
            case 53:
                // For this status the payload must be an AudioVolumeInfo array, otherwise the cast
                // throws ClassCastException; speaking is read from eventData.code.
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) eventData.payload;
                int speaking = eventData.code;
                MLog.d("agora:", "agoraStatus AGORA_AUDIO_VOLUME_INDICATION " + infos.length + "; " + speaking);
                for (IRtcEngineEventHandler.AudioVolumeInfo onem : infos) {
                    int suid = onem.uid;
                    // An entry is marked speaking when the event code and its own volume are above
                    // zero; the one-loop speaking animation ends by itself.
                    if (onem.uid == 0) {
                        // uid 0 stands for the local user
                        suid = Integer.parseInt(RuntimeData.getInstance().getUserId());
                    }
                    SeatUser mic = presenter.getSeatUser(suid);

                    MLog.d("agora:", "agoraStatus AGORA_AUDIO_VOLUME_INDICATION " + onem.uid + "; " + speaking);
                    // Only ever passes true, so a quiet entry leaves the seat's state as it is.
                    if (speaking > 0 && onem.volume > 0) {
                        setSpeaking(mic, true);
                    }
                }
                return;
            default:
                break;
        }

    }

    /**
     * Ignores null, routes the host seat to showHost and every other seat to showOccupiedSeat; it
     * is final, so subclasses change the look only through the hooks.
     */
    @Override
    public final void onSeatUserUpdated(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        if (seatUser.isHostSeat()) {
            showHost(seatUser);
        } else {
            showOccupiedSeat(seatUser);
        }
    }

    /**
     * The host gets showEmptyHost and other seats get showEmptySeat.
     */
    @Override
    public final void clearSeat(SeatUser seatUser) {
        // A null seat is ignored.
        if (seatUser == null) {
            return;
        }
        if (seatUser.isHostSeat()) {
            showEmptyHost(seatUser);
        } else {
            showEmptySeat(seatUser);
        }
    }

    /**
     * initView runs in attachRoom after the presenter and room are set and before any seat hook is
     * called.
     */
    abstract protected void initView();

    abstract protected void showEmptySeat(SeatUser seatUser);

    abstract protected void showOccupiedSeat(SeatUser seatUser);

    abstract protected void showHost(SeatUser seatUser);

    abstract protected void showEmptyHost(SeatUser seatUser);

    /**
     * This class calls it only with true, from volume indications.
     */
    abstract protected void setSpeaking(SeatUser seatUser, boolean isSpeaking);
}
