/*
 * Pairs a Level record in level_info with an integer active_score; both are plain fields with no
 * checks, defaulting to null and 0.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

// 激励详情
public class DailyBonus extends BaseProtocol {

    private Level level_info;
    private int active_score;

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public int getActive_score() {
        return active_score;
    }

    public void setActive_score(int active_score) {
        this.active_score = active_score;
    }

}
