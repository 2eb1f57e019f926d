/*
 * Drives an RtcEngine's camera, preview, beauty effects, render views and local and remote stream
 * publishing. Many public methods first call runOnWorker with a message code and return when it
 * yields false; for the renderer codes RendererMessageHandler unpacks the message and calls the
 * same method back. Two flags are shared: previewing keeps startPreview from starting twice and is
 * cleared by stopPreview(boolean), while stopped, set by leaveChannel and cleared by a non-null
 * listener, makes the view, camera, preview and encoder methods return early. applyParams,
 * applyFullParams and applyLocalParams run the single setters in a fixed order and end with
 * startPreview.
 */
package com.app.xagoravideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.app.util.MLog;
import com.app.xagora.AudioOptions;
import com.app.xagora.AgoraMessageParams;
import com.app.xagora.AgoraStatusListener;
import com.app.xagora.AgoraWorker;
import com.app.xagora.EngineMessageHandler;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RendererWorker extends AgoraWorker {
	
	/**
	 * True from a startPreview until the next stopPreview(boolean); startPreview checks it to skip
	 * a second start.
	 */
	private boolean previewing = false;
	
	/** Set after leaving the channel; blocks further engine calls until a new listener is set. */
    private boolean stopped = false;

	public RendererWorker(Context context, String appId,
			int channelProfile, int clientRole, AgoraStatusListener listener) {
		super(context, appId, channelProfile, listener);
		// The role is stored here because the base constructor call takes no role.
		this.clientRole = clientRole;
	}

	@Override
	protected EngineMessageHandler createHandler() {
		return new RendererMessageHandler(this);
	}

	@Override
	public void setListener(AgoraStatusListener listener){
		super.setListener(listener);
		/**
		 * 如果设置了新的监听器，则将状态设置正常，允许收发信息。
		 * */
		if(listener != null){
			stopped = false;
		}
	}

	@Override
	protected void configureEngine() {
		// The engine is always set up as broadcaster here, whatever role the constructor got;
		// applyConfig, setClientRole or setAudioRole can change it later.
		setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
	}
	/**
	 * Sets the client role and configures camera and local streams for it.
	 */
	public void setClientRole(int role){
		// The encoder is configured before the profile and role, and clientRole is updated right
		// after the role is passed to the engine.
		configureVideoEncoder();
		rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
		rtcEngine.setClientRole(role);
		clientRole = role;
		MLog.d("setClientRole ", "role=" + role 
				+ "; Constants.CLIENT_ROLE_BROADCASTER=" + Constants.CLIENT_ROLE_BROADCASTER);

		boolean support = rtcEngine.isCameraAutoFocusFaceModeSupported();
		rtcEngine.setCameraAutoFocusFaceModeEnabled(support);//开启脸部对焦功能

		CameraCapturerConfiguration config = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
		rtcEngine.setCameraCapturerConfiguration(config);//设置默认使用前置摄像头

		MLog.r("用户角色:" + role);
		
		if(role == Constants.CLIENT_ROLE_AUDIENCE){/**一般的用户进入不会推送音视频*/
			rtcEngine.muteLocalVideoStream(true);/**不推送视频视频*/
			rtcEngine.muteLocalAudioStream(true);/**不推送本地音频*/

			rtcEngine.enableLocalVideo(false);/**不开预览*/
			rtcEngine.enableLocalAudio(false);/**不开预览*/
		} else{//推送音视频
			// Any role other than audience only gets enableVideo; unlike applyConfig, the local
			// stream mute flags are left untouched.
			rtcEngine.enableVideo();
		}
		rtcEngine.adjustPlaybackSignalVolume(100);/**用户混音信号的音量*/
		rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);//语音路由默认设置为扬声器输出 
	}
	/**
	 * Applies the role and local stream settings from the given options.
	 */
	public void applyConfig(AudioOptions config){
		configureVideoEncoder();
		// The role comes from config.clientRole; the roles are the only values with a branch here,
		// and any other value skips the stream setup.
		leaveOnUserOffline = config.leaveOnUserOffline;
		rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
		rtcEngine.setClientRole(config.clientRole);
		clientRole = config.clientRole;
		MLog.d("setClientRole ", "role=" + config.clientRole 
				+ "; Constants.CLIENT_ROLE_BROADCASTER=" + Constants.CLIENT_ROLE_BROADCASTER);

		boolean support = rtcEngine.isCameraAutoFocusFaceModeSupported();
		rtcEngine.setCameraAutoFocusFaceModeEnabled(support);//开启脸部对焦功能

		CameraCapturerConfiguration cconfig = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
		rtcEngine.setCameraCapturerConfiguration(cconfig);//设置默认使用前置摄像头

		MLog.r("用户角色:" + config.clientRole);
		
		if(config.clientRole == Constants.CLIENT_ROLE_AUDIENCE){/**一般的用户进入不会推送音视频*/
			rtcEngine.muteLocalVideoStream(true);/**不推送视频视频*/
			rtcEngine.muteLocalAudioStream(true);/**不推送本地音频*/

			rtcEngine.enableLocalVideo(false);/**不开预览*/
			rtcEngine.enableLocalAudio(false);/**不开预览*/
		} else if(config.clientRole == Constants.CLIENT_ROLE_BROADCASTER){//推送音视频
			//根据状态开启相应的视频和音频
			if(!config.videoMuted){
				rtcEngine.muteLocalVideoStream(false);/**推送视频视频 开启预览*/
				rtcEngine.muteLocalAudioStream(false);/**推送本地音频 开启预览*/
				rtcEngine.enableLocalVideo(true);/**开预览*/
				rtcEngine.enableLocalAudio(true);/**开预览*/
			} else {
				// With videoMuted set, a broadcaster still captures and publishes audio; only
				// video capture and publishing are off.
				rtcEngine.muteLocalVideoStream(true);	
				rtcEngine.muteLocalAudioStream(false);
				rtcEngine.enableLocalVideo(false);/**不开预览*/
				rtcEngine.enableLocalAudio(true);/**开预览*/
			}
		}
		rtcEngine.adjustPlaybackSignalVolume(100);/**用户混音信号的音量*/
		rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);//语音路由默认设置为扬声器输出 
		// Of the role setters shown, only applyConfig sets the audio profile; setClientRole and
		// setAudioRole leave it as it was.
		rtcEngine.setAudioProfile(2, 3);/**语音模式*/
	}
	
	@Override
	public void setMediaType(String mediaType, boolean muteVideo){
		if(rtcEngine == null){
			return;
		}
		// Media type "audio" turns video off whatever muteVideo is; any other type turns capture on
		// and uses muteVideo as the mute flag.
		if(TextUtils.equals(mediaType, "audio")){
			/**关闭数据流*/
			rtcEngine.enableLocalVideo(false);
			rtcEngine.muteLocalVideoStream(true);
		} else {
			/**开启视频的数据流向*/
			rtcEngine.enableLocalVideo(true);
			rtcEngine.muteLocalVideoStream(muteVideo);
		}
	}

	@Override
	public void switchVideoQuality(int level) {
		
	}

	@Override
	public int getTargetBitrate() {
		// Any channelProfile other than 0 reports 1200.
		if(channelProfile == 0){
			return -1;
		}
		return 1200;
	}
	
	@Override
	public synchronized void joinChannel(AgoraMessageParams params) {
		if(!runOnWorker(8208, -1, params)){
			return;
		}
		
		super.joinChannel(params);
	}

	@Override
	public void leaveChannel() {
		synchronized (this) {
			if(!runOnWorker(8209, -1, null)){
				return;
			}
			synchronized (this) {
				super.leaveChannel();
				// stopPreview does not check stopped, so it still runs here; setting stopped
				// afterwards makes the guarded methods return early until setListener gets a
				// non-null listener.
				stopPreview(true);
				stopped = true;
			}
		}
	}
	
	public void configureVideoEncoder(){
		if(!runOnWorker(12297, -1, null)){
			return;
		}
		synchronized (this) {
			if(stopped){
				return;
			}

			VideoEncoderConfiguration.VideoDimensions dimension;
			VideoEncoderConfiguration configuration;
			
			// A channelProfile of 1 gets 640x360; any other value gets 320x180.
			if(channelProfile == 1){
				dimension = VideoEncoderConfiguration.VD_640x360;
				configuration = new VideoEncoderConfiguration(dimension,VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,0,VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
				// This assignment replaces the constructor's rate, so the encoder runs at 18 fps
				// rather than 24; the 15 fps branch sets the same value twice.
				configuration.frameRate = 18;
			}else{
				dimension = VideoEncoderConfiguration.VD_320x180;
				configuration = new VideoEncoderConfiguration(dimension,VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,0,VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
				configuration.frameRate = 15;
			}
			rtcEngine.setVideoEncoderConfiguration(configuration);
		}
	}
	
	public SurfaceView createRendererView()
	{
		// No runOnWorker step: the view is created on the caller's thread from this worker's
		// context.
		return RtcEngine.CreateRendererView(context);
	}
	/**
	 * 切换摄像头
	 * */
	public void switchCamera(){
		if(!runOnWorker(12288, -1, null)){
			return;
		}
		// createEngine is called first, as in the other setters; if rtcEngine is still null
		// afterwards the call is dropped.
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		synchronized (this) {
			if(stopped){
				return;
			}
			rtcEngine.switchCamera();
		}
	}
	
	public void setBeautyOptions(int lightening, int smoothness, int redness){
		// The levels travel as an int[3], the form RendererMessageHandler checks for.
		if(!runOnWorker(12289, -1, new int[]{lightening, smoothness, redness})){
			return;
		}
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		synchronized (this) {
			if(stopped){
				return;
			}
			BeautyOptions options = new BeautyOptions();
		    // Inputs are taken as hundredths, so lightening 50 gives 0.5f.
		    options.lighteningLevel = lightening/100f;
		    options.smoothnessLevel = smoothness/100f;
		    options.rednessLevel = redness/100f;
		    options.lighteningContrastLevel = 1;
		    
		    // Each call switches beauty effects on; nothing here passes false.
		    rtcEngine.setBeautyEffectOptions(true, options);
		}
	}

	public void setLocalView(SurfaceView localView, int account) {

		if(!runOnWorker(12291, account, localView)){
			return;
		}
		
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		if(stopped){
			return;
		}
		// A null local view skips setupLocalVideo after the engine and stopped checks have passed.
		if(localView != null){
			rtcEngine.setupLocalVideo(new VideoCanvas(localView, 1, account));
		}
	}
	
	public void setVideoSource(IVideoSource source, int account) {

		if(!runOnWorker(12304, account, source)){
			return;
		}
		
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		if(stopped){
			return;
		}
		rtcEngine.setVideoSource(source);
	}
	
	public void setLocalVideoRenderer(IVideoSink render, int account) {

		if(!runOnWorker(12305, account, render)){
			return;
		}
		
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		if(stopped){
			return;
		}
		rtcEngine.setLocalVideoRenderer(render);
	}

	/**
     * @param remote remote surface view
     * @param account remote user id
     */
	public void setRemoteView(SurfaceView remote, int account) {		
		if(!runOnWorker(12292, account, remote)){
			return;
		}
		
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		if(stopped){
			return;
		}
		// The remote view is passed on without a null check; applyFullParams checks for null
		// before calling this, applyParams does not.
		rtcEngine.setupRemoteVideo(new VideoCanvas(remote, 1, account));
	}

	public synchronized void stopPreview(boolean asynchronous){
		// Neither guarded by stopped nor calling createEngine, so it still runs after leaveChannel
		// or during exit.
		if(!runOnWorker(12294, -1, new Boolean(asynchronous))){
			return;
		}
		
		if (rtcEngine == null) {
			// Status 34 is posted on both paths, with or without an engine, and asynchronous is
			// passed on to postStatusOrSync.
			eventHandler.postStatusOrSync(34, -1, null, asynchronous);
			return;
		}
		int result = rtcEngine.stopPreview();
		previewing = false;
		MLog.i("stopPreview:" + result + " thread:" + asynchronous);
		eventHandler.postStatusOrSync(34, -1, null, asynchronous);
	}

	public void startPreview(){
		if(!runOnWorker(12293, -1, null)){
			return;
		}
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		if(stopped){
			return;
		}
		// previewing is cleared only by stopPreview(boolean), so a second startPreview without one
		// in between logs and returns.
		if(previewing){
			MLog.r("startPreview: already preview");
			return;
		}
		// The engine preview is stopped first so startPreview begins from a stopped preview.
		rtcEngine.stopPreview();

		MLog.r("startPreview");
		MLog.r("startPreview:" + rtcEngine.startPreview());
		previewing = true;
	}

	/**
     * @param muted mute the local video stream
     */
	@Override
	public void muteLocalVideo(boolean muted) {
		if(!runOnWorker(12290, -1, new Boolean(muted))){
			return;
		}
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		if(stopped){
			return;
		}
		rtcEngine.muteLocalVideoStream(muted);
	}

	public void applyParams(RenderParams params) {
		if(!runOnWorker(12296, -1, params)){
			return;
		}
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		synchronized (this) {
			if(stopped){
				return;
			}
			 
	        setLocalView(params.localView, params.localUid);
	        // Only a true muted is applied; false keeps the current local video mute state, unlike
	        // applyFullParams and applyLocalParams, which pass the flag either way.
	        if(params.muted){
	        	muteLocalVideo(true);
	        }
	        setRemoteView(params.remoteView, params.remoteUid);
	        
	        startPreview();
	        // Posted after preview starts; applyLocalParams posts no such status.
	        eventHandler.postStatus(24, -1, String.valueOf(params.extra));
		}
	}

	public void applyFullParams(RenderParams params) {
		if(!runOnWorker(12306, -1, params)){
			return;
		}
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		synchronized (this) {
			if(stopped){
				return;
			}
			 
	        // The custom source and sink are installed before the local view, mute state and
	        // preview.
	        setVideoSource(params.videoSource, params.localUid);
	        setLocalVideoRenderer(params.videoSink, params.localUid);
	        /**用自定义的视频源代替本地视频采集*/
	        
	        setLocalView(params.localView, params.localUid);
	        muteLocalVideo(params.muted);
	        
	        if(params.remoteView != null){
	        	setRemoteView(params.remoteView, params.remoteUid);
	        }
	        
	        startPreview();
	        eventHandler.postStatus(24, -1, String.valueOf(params.extra));
		}
	}

	public void applyLocalParams(RenderParams params) {
		if(!runOnWorker(12295, -1, params)){
			return;
		}
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		synchronized (this) {
			if(stopped){
				return;
			}
			 
	        setLocalView(params.localView, params.localUid);
	        muteLocalVideo(params.muted);
	        
	        startPreview();
		}
	}

	public void sendStatus() {
		if(!runOnWorker(12308, -1, null)){
			return;
		}
		// Posts status 33 with the text "3"; no engine is needed.
		eventHandler.postStatus(33, -1, String.valueOf(3));
	}
	
	@Override
	public void exit() {
		if(!runOnWorker(4112, -1, null)){
			return;
		}
		// Preview is stopped, and status 34 posted, before the base exit runs.
		stopPreview(true);
		super.exit();
	}

	@Override
	public void muteRemoteVideo(int uid, boolean muted) {
		// The uid travels in arg1 and the flag in obj; no stopped check applies to remote muting.
		if(!runOnWorker(8228, uid, new Boolean(muted))){
			return;
		}
		
		createEngine();
		if (rtcEngine == null) {
			return;
		}
		
		rtcEngine.muteRemoteVideoStream(uid, muted);
	}

	@Override
	public synchronized void setAudioRole(int role) {
		// Unlike setClientRole, this changes only role and capture state: encoder, camera and
		// profile stay as they are, and no engine is created when none exists.
		if(!runOnWorker(4115, -1, new Integer(role))){
			return;
		}
		
		if (rtcEngine == null) {
			return;
		}
		rtcEngine.setClientRole(role);
		clientRole = role;
		// A broadcaster here publishes audio only, with video capture and publishing off; every
		// other role has both off.
		if(role == Constants.CLIENT_ROLE_BROADCASTER){
			rtcEngine.enableLocalVideo(false);
			rtcEngine.enableLocalAudio(true);
			rtcEngine.muteLocalVideoStream(true);/**不推送视频视频*/
			rtcEngine.muteLocalAudioStream(false);/**推送本地音频*/
		} else {
			rtcEngine.enableLocalVideo(false);/**不开预览*/
			rtcEngine.enableLocalAudio(false);/**不开预览*/
			rtcEngine.muteLocalVideoStream(true);/**不推送视频视频*/
			rtcEngine.muteLocalAudioStream(true);	/**不推送本地音频*/
		}
	}
}
