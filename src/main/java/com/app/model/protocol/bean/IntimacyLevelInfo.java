/*
 * Describes one stage of an intimacy level with a title, a list of text lines, two view flags and
 * a stage_status code. The predicate methods turn that code into done, current and later-stage
 * states.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class IntimacyLevelInfo extends BaseProtocol {

    /**
     * title starts as an empty string rather than null, and isFirst starts true while isOpenShow
     * starts false.
     */
    private String title = "";
    private List<String> list_text; // 具体内容
    private boolean isOpenShow = false;
    private boolean isFirst = true;
    private int stage_status = 0; // 状态 1已完成，2当前阶段 3后续阶段

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public List<String> getList_text() {
        return list_text;
    }

    public void setList_text(List<String> list_text) {
        this.list_text = list_text;
    }

    public boolean isOpenShow() {
        return isOpenShow;
    }

    public boolean isDone() {
        return stage_status == 1;
    }

    /**
     * isNotOther is true only for status 2 or 3, and isOther is its exact negation. Done (1), the
     * default 0 and any unknown value therefore all count as other. For example, stage_status 1
     * gives isDone true, isOther true and isNotOther false.
     */
    public boolean isNotOther() {
        return isCurrent() || isPhase();
    }

    public boolean isOther() {
        return !isCurrent() && !isPhase();
    }

    public boolean isCurrent() {
        return stage_status == 2;
    }

    public boolean isPhase() {
        return stage_status == 3;
    }

    public void setOpenShow(boolean openShow) {
        isOpenShow = openShow;
    }

    public int getStage_status() {
        return stage_status;
    }

    public void setStage_status(int stage_status) {
        this.stage_status = stage_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
