/*
 * Shows the in-call control buttons (shrink, switch camera, mute video, mute audio, speaker, gift)
 * and forwards their taps to a VideoActionListener. updateView copies the mute and speaker states
 * from the AgoraDialog into each button's selected state. It shows the audio set or the video set
 * once the call is accepted, and hides every button before acceptance. The view never toggles a
 * state itself: a button's selected state changes only when updateView is called again with a
 * changed dialog.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenImageView;
import com.app.calldialog.R;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class VideoFunctionView extends RelativeLayout {

    private AnsenImageView narrowButton;
    private AnsenImageView switchCameraButton;
    private AnsenImageView muteVideoButton;
    private AnsenImageView muteAudioButton;
    private AnsenImageView speakerButton;
    private SVGAImageView giftView;

    private VideoActionListener callback = null;


    public VideoFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoFunctionView(Context context) {
        this(context, null);
    }


    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_function, this, true);
        narrowButton = (AnsenImageView) rootView.findViewById(R.id.iv_dialog_narrow);
        switchCameraButton= (AnsenImageView) rootView.findViewById(R.id.iv_switch_camera);
        muteVideoButton= (AnsenImageView) rootView.findViewById(R.id.iv_mute_video);
        muteAudioButton= (AnsenImageView) rootView.findViewById(R.id.iv_mute_audio);
        speakerButton= (AnsenImageView) rootView.findViewById(R.id.iv_speaker);
        giftView= (SVGAImageView) rootView.findViewById(R.id.svga_gift_send);

        narrowButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        muteVideoButton.setOnClickListener(clickListener);
        muteAudioButton.setOnClickListener(clickListener);
        speakerButton.setOnClickListener(clickListener);
        giftView.setOnClickListener(clickListener);
    }

    public void updateView(AgoraDialog dialog) {
        if (null == dialog) {
            return;
        }

        // Debug log of the mute-video flag received on each update.
        MLog.d("shizhe", "updateView isMuteVideo() " + dialog.isMuteVideo());
        // Selected states are applied before the accept check, so they stay current even while the
        // buttons are hidden.
        muteVideoButton.setSelected(dialog.isMuteVideo());
        muteAudioButton.setSelected(dialog.isMuteAudio());
        speakerButton.setSelected(dialog.isSpeakerOpen());
        if(dialog.isAccept()){
            narrowButton.setVisibility(VISIBLE);
            giftView.setVisibility(VISIBLE);
            // Audio calls show mute audio and speaker; video calls show switch camera and mute
            // video. Every button is set explicitly in both cases, so changing call type between
            // updates leaves no stale buttons showing.
            if(dialog.isAudio()){
                switchCameraButton.setVisibility(GONE);
                muteVideoButton.setVisibility(GONE);
                muteAudioButton.setVisibility(VISIBLE);
                speakerButton.setVisibility(VISIBLE);
            }else {
                switchCameraButton.setVisibility(VISIBLE);
                muteVideoButton.setVisibility(VISIBLE);
                muteAudioButton.setVisibility(GONE);
                speakerButton.setVisibility(GONE);
            }
        }else {
            // INVISIBLE rather than GONE keeps the bar's layout space reserved before the call is
            // accepted.
            narrowButton.setVisibility(INVISIBLE);
            switchCameraButton.setVisibility(INVISIBLE);
            muteVideoButton.setVisibility(INVISIBLE);
            muteAudioButton.setVisibility(INVISIBLE);
            speakerButton.setVisibility(INVISIBLE);
            giftView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 功能按钮的回调
     */
    public interface VideoActionListener {
        public void onGiftSend();

        public void onNarrow();

        public void onSwitchCamera();

        public void onMuteVideo();

        public void onMuteAudio();

        public void onSpeakerToggle();
    }

    /**
     * Maps each button id to exactly one callback method. Any tap is dropped while no callback is
     * set.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (callback == null) {
                return;
            }
            if(id == R.id.iv_dialog_narrow){
                callback.onNarrow();
            }else if (id == R.id.iv_switch_camera){
                callback.onSwitchCamera();
            }else if(id == R.id.iv_mute_video){
                callback.onMuteVideo();
            }else if(id == R.id.iv_mute_audio){
                callback.onMuteAudio();
            }else if(id == R.id.iv_speaker){
                callback.onSpeakerToggle();
            }else if(id == R.id.svga_gift_send){
                callback.onGiftSend();
            }
        }
    };

    /**
     * Passing null disables all button actions.
     */
    public void setCallBack(VideoActionListener callback) {
        this.callback = callback;
    }
}
