/*
 * Carries the four text lines of a profile card as preformatted strings, each with a plain getter
 * and setter. Because it extends BaseProtocol, it can be passed wherever a BaseProtocol is
 * expected.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class InfoCard extends BaseProtocol {
    // 资料卡数据
    private String matching_degree; // 匹配度
    private String location_text; // 位置
    private String height_weight_text; // "身高 体重"
    private String occupation_text; // 职业

    public String getOccupation_text() {
        return occupation_text;
    }

    public void setOccupation_text(String occupation_text) {
        this.occupation_text = occupation_text;
    }

    public String getHeight_weight_text() {
        return height_weight_text;
    }

    public void setHeight_weight_text(String height_weight_text) {
        this.height_weight_text = height_weight_text;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getMatching_degree() {
        return matching_degree;
    }

    public void setMatching_degree(String matching_degree) {
        this.matching_degree = matching_degree;
    }
}
