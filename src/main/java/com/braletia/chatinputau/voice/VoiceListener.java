package com.braletia.chatinputau.voice;

/**
 * Callbacks for a press-to-record button; only the two permission and region checks must be
 * implemented.
 */
public interface VoiceListener {

	/** 是否有权限开始，返回true开始，false 不开始*/
	boolean canStartRecord();

	/** 是否处于取消区域 */
	boolean isCancelRegion();

	/** 准备 */
	default void onRecordPrepare() {}

	/** 录音取消 */
	default void onCancel() {}

	/** 录音完成 */
	default void onRecordFinish(String voiceFilePath, long duration) {}

	/** 录音已开始 */
	default void onRecordStarted(String voiceFilePath) {}

	/** 录音时间短*/
	default void onTooShort() {}

	/** 录音超时*/
	default void onTimeout() {}

	/** 录音异常*/
	default void onError(String error) {}

	/** 按钮移动到可录音区域*/
	default void onMoveIn() {}

	/** 按钮移动到取消区域*/
	default void onMoveOut() {}

}
