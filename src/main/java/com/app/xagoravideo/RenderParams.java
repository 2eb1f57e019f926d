package com.app.xagoravideo;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Holder for the views, uids, mute flag, preset value and custom video source and sink passed to
 * RendererWorker's apply methods.
 */
public class RenderParams {
	public SurfaceView localView;
	public SurfaceView remoteView;
	public int localUid;
	public int remoteUid;
	public int extra;
	public boolean muted;
	public IVideoSource videoSource;
	public IVideoSink videoSink;
	public RenderParams(){}
}
