/*
 * Carries a support flag, an interval, a remaining count and a confirm code from a BaseProtocol
 * response; isShowDialog turns the confirm code into a boolean.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RecommendHot extends BaseProtocol {
    /*is_support	bool	是否能使用
    interval_time	int	 间隔，单位天
    remaining_at	int	 剩余次数
    confirm 1表示需要二次确认 0表示不需要二次确认*/
    private boolean is_support;
    private int interval_time;
    private int remaining_at;
    private int confirm;

    public boolean isIs_support() {
        return is_support;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public int getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }

    public int getRemaining_at() {
        return remaining_at;
    }

    public void setRemaining_at(int remaining_at) {
        this.remaining_at = remaining_at;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    /**
     * Only the value 1 gives true; 0, the default, and any other number, such as 2, give false.
     */
    public boolean isShowDialog() {
        return confirm == 1;
    }
}
