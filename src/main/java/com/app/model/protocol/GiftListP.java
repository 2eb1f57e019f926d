/*
 * Gift panel response holding the available gifts, gift history, a rank wall of GiftP entries, the
 * remaining diamond balance and a noble recharge URL. It also holds a user id, an operation type,
 * and live-room gift totals kept as strings. It redeclares recharge and overrides its accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;

import java.util.List;

public class GiftListP extends BaseProtocol {
    /**
     * Private field with the same name as BaseProtocol's; the overrides below make the recharge
     * property read and write this one instead.
     */
    private Recharge recharge;
    private List<Gift> gifts;
    //礼物历史
    private List<Gift> gift_histories;
    /**
     *直播
     * 用户账户剩余钻石
     */
    private int diamond_amount;
    //礼物墙
    private List<GiftP> ranks;

    /**
     * 贵族充值url
     */
    private String noble_recharge_url ;

    /**
     * The user id is a String here, while BaseProtocol's user_id is an int.
     */
    private String userId ;
    //语音，视频操作类型
    private String operateType;

    /**
     * 直播送礼物 总的礼物数量
     */
    private String gift_total_num;
    /**
     * 直播送礼物 用户本场送出礼物数量
     */
    private String user_gift_num;

    /**
     * Both gift counts are strings, so summing or comparing them needs parsing.
     */
    public String getUser_gift_num() {
        return user_gift_num;
    }

    public void setUser_gift_num(String user_gift_num) {
        this.user_gift_num = user_gift_num;
    }

    public String getGift_total_num() {
        return gift_total_num;
    }

    public void setGift_total_num(String gift_total_num) {
        this.gift_total_num = gift_total_num;
    }

    /**
     * The override routes to this class's own field, so BaseProtocol's recharge field is not set
     * through these accessors.
     */
    @Override
    public Recharge getRecharge() {
        return recharge;
    }

    @Override
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public List<Gift> getGift_histories() {
        return gift_histories;
    }

    public void setGift_histories(List<Gift> gift_histories) {
        this.gift_histories = gift_histories;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public List<GiftP> getRanks() {
        return ranks;
    }

    public void setRanks(List<GiftP> ranks) {
        this.ranks = ranks;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public String getNoble_recharge_url() {
        return noble_recharge_url;
    }

    public void setNoble_recharge_url(String noble_recharge_url) {
        this.noble_recharge_url = noble_recharge_url;
    }
}
