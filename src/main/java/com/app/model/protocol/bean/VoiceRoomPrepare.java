/*
 * Carries an id, a tips text and the minimum and maximum theme lengths on top of BaseProtocol's
 * fields, in a mutable bean whose setters store values unchecked.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoomPrepare extends BaseProtocol {

    private String id;
    private String tips;
    /**
     * Neither bound is checked against the other, so min may exceed max; both read 0 until set.
     */
    private int theme_min_length;
    private int theme_max_length;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getTheme_min_length() {
        return theme_min_length;
    }

    public void setTheme_min_length(int theme_min_length) {
        this.theme_min_length = theme_min_length;
    }

    public int getTheme_max_length() {
        return theme_max_length;
    }

    public void setTheme_max_length(int theme_max_length) {
        this.theme_max_length = theme_max_length;
    }
}
