/*
 * Holds one video's three url strings and its duration in a plain mutable bean with no checks, so
 * any url left unset reads back as null and an unset duration as 0.
 */
package com.app.model.protocol.bean;

public class Video {

    private String video_url;
    private String preview_url;
    private String file_oss_url;
    /**
     * A long, so values past the int range are kept as given; nothing here fixes the unit.
     */
    private long duration;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
