/*
 * Keeps one RendererWorker, built by createWorker, and forwards camera, beauty, preview, role and
 * view calls to it, doing nothing while no worker exists. setupLocal, setupBoth and setupAll pack
 * their arguments into a RenderParams and hand it to applyLocalParams, applyParams or
 * applyFullParams. release clears the worker so a later createWorker builds a new one.
 */
package com.app.xagoravideo;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.xagora.AudioOptions;
import com.app.xagora.AgoraManager;
import com.app.xagora.AgoraStatusListener;
import com.app.xagora.AgoraWorker;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Singleton manager for the video renderer worker.
 */
public class AgoraRendererManager extends AgoraManager {
	
	/**
	 * Set only by createWorker and cleared by release; while it is null every forwarding method
	 * returns without effect, and getRendererView returns null.
	 */
	private RendererWorker renderer = null;
	
	/**
	 * Holder-class idiom: the JVM builds INSTANCE when getInstance first touches this class, and
	 * class initialisation makes that single build thread-safe.
	 */
	private static class SingletonHolder {
        private static AgoraRendererManager INSTANCE = new AgoraRendererManager();
    }

    public static AgoraRendererManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
	
	@Override
	protected AgoraWorker createWorker(String appId, 
    			int channelProfile,int clientRole, AgoraStatusListener listener) {
		// An existing worker is returned as is, so a later call with another appId, profile, role
		// or listener doesn't replace it until release has run.
		if (renderer == null) {
			renderer = new RendererWorker(RuntimeData.getInstance().getContext(),
					appId, channelProfile, clientRole, listener);
		}
		return renderer;
	}

	public SurfaceView getRendererView(){
		if (renderer == null) {
			MLog.i("createRendererView ", " workerThread " + renderer);
			return null;
		} else {
			return renderer.createRendererView();
		}
	}
	/**
	 * 切换摄像头
	 * */
	public void switchCamera(){
		if (renderer == null) {
			return;
		}
		renderer.switchCamera();
	}
	
	public void setBeautyOptions(int lightening, int smoothness, int redness){
		if (renderer == null) {
			return;
		}
		renderer.setBeautyOptions(lightening, smoothness, redness);
	}
	
	public void setRemoteView(SurfaceView surface, int uid) {
		if (renderer == null) {
			return;
		}
		renderer.setRemoteView(surface, uid);
	}

	/**
	 * 停止预览
	 * */
	public void stopPreview(){
		stopPreview(true);
	}
	
	public void stopPreview(boolean asynchronous){
		if (renderer == null) {
			return;
		}
		renderer.stopPreview(asynchronous);
	}

	/**
     * @param account local user id to account
     */
	public void setupLocal(SurfaceView local, int account, boolean muted) {
		if (renderer == null) {
			return;
		}
		// Only the local fields are filled; the remote view, remote uid, extra, video source and
		// sink keep their defaults of null or 0.
		RenderParams params = new RenderParams();
		params.localView = local;
		params.localUid = account;
		params.muted = muted;
		
		renderer.applyLocalParams(params);
	}
	
	
    /**
     * @param local local surface view
     * @param account local user id to account
     * @param muted mute the local video stream
     * @param remote remote surface view
     * @param remoteId remote user id
     */
	public void setupBoth(SurfaceView local, int account, boolean muted, 
			SurfaceView remote, int remoteId, int preset) {		
		if (renderer == null) {
			return;
		}
		RenderParams params = new RenderParams();
		params.localView = local;
		params.localUid = account;
		params.muted = muted;
		params.remoteView = remote;
		params.remoteUid = remoteId;
		// applyParams posts this value back as text, so preset 2 is reported as "2".
		params.extra = preset;
		
		renderer.applyParams(params);
	}

    
	public void setupAll(IVideoSource source,IVideoSink render, 
			int account, boolean muted, SurfaceView remote, int remoteId, int preset) {
		if (renderer == null) {
			return;
		}
		RenderParams params = new RenderParams();
		// render must be an AgoraSurfaceView or this cast throws ClassCastException; the one
		// object then serves as both local view and video sink.
		params.localView = (AgoraSurfaceView)render;
		params.videoSource = source;
		params.videoSink = render;
		params.localUid = account;
		params.muted = muted;
		params.remoteView = remote;
		params.remoteUid = remoteId;
		params.extra = preset;
		
		renderer.applyFullParams(params);
	}

	public void setClientRole(int role) {
		if (renderer == null) {
			return;
		}
		// setClientRole sets the client role and reconfigures the camera and local streams.
		renderer.setClientRole(role);
	}


	/**
     * @param config client role and local stream settings
     */
	public void setConfig(AudioOptions config) {
		if (renderer == null) {
			return;
		}
		renderer.applyConfig(config);
	}
	
    @Override
    public void release(){
    	super.release();
    	// Cleared after the base release so the next createWorker builds a fresh RendererWorker.
    	renderer = null;
    }
}
