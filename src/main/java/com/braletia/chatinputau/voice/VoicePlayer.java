/*
 * Pauses voice playback, gives up audio focus and tells a PlayListener about the pause.
 */
package com.braletia.chatinputau.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

public class VoicePlayer  {

	private MediaPlayer mediaPlayer;
	private PlayListener listener;
	private AudioManager audioManager;
	private boolean paused;
	private ImageView indicator;


	/**
	 * onPause reaches the listener only when both an indicator view and a listener are set.
	 */
	private void notifyPause() {
		if (indicator != null && listener != null) {
			listener.onPause();
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
			Log.d("songjun", "开始播放：onPause:" + paused);
			notifyPause();
		}
		// Audio focus is abandoned even when nothing was playing.
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
		}
	}


	public interface PlayListener {
		default void onPause() {
		}
	}
}
