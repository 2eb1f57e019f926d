/*
 * Describes one gift panel section: its type string, title, remind flag, gift and prop lists and a
 * client URL. The is... predicates compare type with exact strings.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class GiftP extends BaseProtocol {

    private String type;//normal 普通用户 noble 贵族用户 bag 背包
    private String title;
    private boolean is_remind;
    private List<Gift> gifts;
    private List<Gift> props;
    private String client_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_remind() {
        return is_remind;
    }

    public void setIs_remind(boolean is_remind) {
        this.is_remind = is_remind;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    /**
     * props is a list separate from gifts, and neither getter merges or copies them.
     */
    public List<Gift> getProps() {
        return props;
    }

    public void setProps(List<Gift> props) {
        this.props = props;
    }

    /**
     * Matches are exact and case-sensitive, and a null type makes every predicate false. The field
     * comment lists normal, noble and bag, but isMore and isVipGifts also accept "more" and
     * "vip_gifts"; any other string matches none.
     */
    public boolean isNormal() {
        return TextUtils.equals(type, "normal");
    }

    public boolean isNoble() {
        return TextUtils.equals(type, "noble");
    }

    public boolean isBag() {
        return TextUtils.equals(type, "bag");
    }
    public boolean isMore() {
        return TextUtils.equals(type, "more");
    }
    public boolean isVipGifts() {
        return TextUtils.equals(type, "vip_gifts");
    }
}
