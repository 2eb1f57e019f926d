/*
 * Holds configuration values read from a protocol response: a list of feed topics plus integer
 * limits for audio, image and video content. Every member is a plain field with a getter and
 * setter, and nothing here computes or checks a value.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class DynamicConfiguration extends BaseProtocol {

	private List<Topic> feed_topics;

	public List<Topic> getFeed_topics() {
		return feed_topics;
	}

	public void setFeed_topics(List<Topic> feed_topics) {
		this.feed_topics = feed_topics;
	}

	/**
	 * Audio and video durations each have a min_ counterpart, and all of these are stored exactly
	 * as given. The class does not check that a minimum is below its paired value, and an unset
	 * integer stays 0.
	 */
	private int audio_duration;
	private int image_num;
	private int video_duration;
	private int min_audio_duration;
	private int min_video_duration;

	public int getAudio_duration() {
		return audio_duration;
	}

	public void setAudio_duration(int audio_duration) {
		this.audio_duration = audio_duration;
	}

	public int getImage_num() {
		return image_num;
	}

	public void setImage_num(int image_num) {
		this.image_num = image_num;
	}

	public int getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(int video_duration) {
		this.video_duration = video_duration;
	}

	public int getMin_audio_duration() {
		return min_audio_duration;
	}

	public void setMin_audio_duration(int min_audio_duration) {
		this.min_audio_duration = min_audio_duration;
	}

	public int getMin_video_duration() {
		return min_video_duration;
	}

	public void setMin_video_duration(int min_video_duration) {
		this.min_video_duration = min_video_duration;
	}
}
