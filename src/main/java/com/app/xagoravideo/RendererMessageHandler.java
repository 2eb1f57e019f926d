package com.app.xagoravideo;

import android.os.Message;
import android.view.SurfaceView;

import com.app.xagora.EngineMessageHandler;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Dispatches worker messages back to RendererWorker: the base handler sees each message first,
 * then the switch unpacks msg.obj and msg.arg1 in the form the worker's method packed them and
 * calls that same method.
 */
public class RendererMessageHandler extends EngineMessageHandler {
	
	private RendererWorker renderer;
	
	protected RendererMessageHandler(RendererWorker worker) {
		super(worker);
		renderer = worker;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(renderer == null){
			return;
		}
		
		switch (msg.what) {/**表明要执行的行为*/
		case 12291:/**设置显示元素*/
			SurfaceView localView = (SurfaceView) msg.obj;
			int account = msg.arg1;
			renderer.setLocalView(localView, account);
        	break;
		case 12304:/**设置视频源（摄像头）*/
			IVideoSource source = (IVideoSource) msg.obj;
			int videoa = msg.arg1;
			renderer.setVideoSource(source, videoa);
        	break;
		case 12305:/**设置显示渲染*/
			IVideoSink render = (IVideoSink) msg.obj;
			int viewa = msg.arg1;
			renderer.setLocalVideoRenderer(render, viewa);
        	break;
		case 12292:/**设置其他远程主播的视频*/
			SurfaceView remoteView = (SurfaceView) msg.obj;
			int remotea = msg.arg1;
			renderer.setRemoteView(remoteView, remotea);
        	break;
		case 12289:/**设置美颜模式*/
			// setBeautyOptions packs its three levels into an int[3]; a null or differently sized
			// array is dropped without a call.
			int[] option = (int[])msg.obj;
			if(option != null && option.length == 3){
				renderer.setBeautyOptions(option[0], option[1], option[2]);
			}
			break;
		case 12290:/**开始推送或者停止 发布*/
			// msg.obj must be a non-null Boolean, since unboxing into the boolean parameter throws
			// NullPointerException otherwise; muteLocalVideo and stopPreview both post a new
			// Boolean.
			Boolean muted = (Boolean) msg.obj;
			renderer.muteLocalVideo(muted);
        	break;
		case 12294:/**结束预览*/
			Boolean asyn = (Boolean) msg.obj;
			renderer.stopPreview(asyn);
        	break;
		case 12293:/**开始预览*/
			renderer.startPreview();
        	break;
		case 12295:/**开始预览*/
			RenderParams out = (RenderParams)msg.obj;
			renderer.applyLocalParams(out);
        	break;
		case 12296:/**开始预览*/
			RenderParams params = (RenderParams)msg.obj;
			renderer.applyParams(params);
        	break;
		case 12306:/**开始预览*/
			RenderParams full = (RenderParams)msg.obj;
			renderer.applyFullParams(full);
        	break;
		case 12297:
			renderer.configureVideoEncoder();
        	break;
		case 12308:
			renderer.sendStatus();
			break;
		case 12288:/**切换摄像头*/
			renderer.switchCamera();
			break;
		// Codes posted by joinChannel, leaveChannel, exit, muteRemoteVideo and setAudioRole have
		// no case here, so only super.handleMessage acts on them.
		default:
			break;
		}
	}
}
