/*
 * Holds a list of Televisions items and an update_time long, each with a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;

import java.util.List;

/**
 * 电视剧
 */
public class TelevisionsListP extends BaseProtocol {

    /**
     * This field has no access modifier, so code in this package can read and write the list
     * directly as well as through the accessors.
     */
    List<Televisions> televisions;

    private long update_time;

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public void setTelevisions(List<Televisions> televisions) {
        this.televisions = televisions;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
