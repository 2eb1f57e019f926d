/*
 * Carries three like counts (overall, audio and avatar) as Strings with plain getters and setters.
 * The values are kept as text and never parsed here, so each may be null or hold any text.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Like extends BaseProtocol {
    private String like_num;
    private String audio_like_num;
    private String avatar_like_num;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(String audio_like_num) {
        this.audio_like_num = audio_like_num;
    }


    public String getAvatar_like_num() {
        return avatar_like_num;
    }

    public void setAvatar_like_num(String avatar_like_num) {
        this.avatar_like_num = avatar_like_num;
    }
}
