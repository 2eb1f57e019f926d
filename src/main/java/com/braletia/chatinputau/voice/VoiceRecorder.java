/*
 * Records microphone audio into AMR-NB files with random UUID names in one directory, through a
 * single shared instance. start builds a fresh MediaRecorder and reports the output path or an
 * error to the RecordListener. getVolumeLevel samples loudness only while recording. stop releases
 * the recorder, and discard also deletes the last output file.
 */
package com.braletia.chatinputau.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class VoiceRecorder {

	// 录音类
	private MediaRecorder recorder;
	// 录音状态
	private boolean recording = false;
	// 单例模式
	private static VoiceRecorder instance;
	// 录音文件路径
	private String outputPath;
	//录音文件存储路径
	private String directory;
	private RecordListener listener;

	/** 设置录音结果回调 */
	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	// 私有构造子
	private VoiceRecorder(String directory) {
		// 保存录音文件的目录
		this.directory = directory;
	}

	// 注意，此处使用的是“单例模式”
	public static VoiceRecorder getInstance(String directory) {
		// Only the first call creates the instance; later calls return it and ignore their
		// directory argument.
		if (instance == null) {
			synchronized (VoiceRecorder.class) {
				if (instance == null) {
					instance = new VoiceRecorder(directory);
				}
			}
		}
		return instance;
	}

	/** 开始录音 */
	public void start() {
		try {
			// recording stays false until start succeeds, so after a failed start getVolumeLevel
			// returns 1.
			recording = false;
			File file = new File(directory);
			if (!file.exists()) {
				file.mkdirs();
			}
			recorder = new MediaRecorder();
			// uuid 文件名
			String result = UUID.randomUUID().toString();
			String fileName = result + ".amr";
			outputPath = new File(file, fileName).getAbsolutePath();
			recorder.setOutputFile(outputPath);
			// 录音来源为麦克风
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出格式和编码
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();
			recording = true;
			if (listener != null) {
				listener.onRecordStarted(outputPath);
			}

		} catch (Exception e) {
			Log.i("ansen","录音异常:"+e.toString());
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}

			if (listener != null) {
				listener.onError(e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/** 获取录音的音量 */
	public int getVolumeLevel(int maxLevel) {
		try {
			if (recording) {
				// getMaxAmplitude gives the peak since its last call, 0 to 32767, mapped onto
				// 1..maxLevel: with maxLevel 7, a peak of 16384 gives 114688 / 32768 + 1 = 4, and
				// 32767 gives 7.
				return (maxLevel * (recorder.getMaxAmplitude())) / 32768 + 1;
			}
		} catch (Exception e) {
			// 此处可以不用处理
		}
		return 1;
	}

	/** 停止录音 */
	public void stop() {
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.setPreviewDisplay(null);
			try {
				// stop() throws if nothing was captured; release() still runs below and recorder
				// is cleared.
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		recording = false;
	}

	/** 放弃录音，并删除文件 */
	public void discard() {
		// outputPath is never cleared, so discard always targets the file from the most recent
		// start, even if that file was already deleted.
		stop();
		// 删除文件
		if (outputPath != null) {
			File f = new File(outputPath);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/** 录音回调 */
	public interface RecordListener {
		void onError(String error);
		void onRecordStarted(String voiceFilePath);
	}

}
