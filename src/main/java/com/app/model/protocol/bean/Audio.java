/*
 * One audio clip: its audio_url, a duration as a long, and file_oss_url as a second address.
 */
package com.app.model.protocol.bean;

public class Audio {

    private String audio_url;
    /**
     * Stored as a long; this class does not fix the unit.
     */
    private long duration;
    private String file_oss_url;

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }
}
