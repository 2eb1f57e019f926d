/*
 * Holds one setting, the reporting interval, which is 0 when the field is absent.
 */
package com.app.model.protocol.bean;

public class InputReport {

    /**
     * 上报间隔(秒)
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
