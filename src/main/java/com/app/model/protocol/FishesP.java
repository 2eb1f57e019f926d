/*
 * Holds three independent lists of Fish entries, top, pop and float_window, with plain accessors
 * and no logic beyond BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Fish;

import java.util.List;

public class FishesP extends BaseProtocol{
    private List<Fish> top;
    private List<Fish> pop;
    /**
     * 浮窗列表
     */
    private List<Fish> float_window;

    public List<Fish> getTop() {
        return top;
    }

    public void setTop(List<Fish> top) {
        this.top = top;
    }

    public List<Fish> getPop() {
        return pop;
    }

    public void setPop(List<Fish> pop) {
        this.pop = pop;
    }

    /**
     * Each list stays null unless the payload or a setter fills it.
     */
    public List<Fish> getFloat_window() {
        return float_window;
    }

    public void setFloat_window(List<Fish> float_window) {
        this.float_window = float_window;
    }

}
