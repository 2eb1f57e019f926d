/*
 * Response payload for a privileges request, built on BaseProtocol so it also carries the shared
 * error code and popup fields. It holds a list of dialog buttons, two lists of GroupAbilitie
 * entries (one for groups, one for families, with the same element type), a Recharge popup and a
 * TipPopup. Each is a plain field with a getter and setter, and the class has no other logic.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

/**
 * 功能特权 协议
 */
public class AbilitiesP extends BaseProtocol {

    /**
     * 对话框按钮列表
     */
    private List<DialogButton> dialog;

    /**
     * 群组列表
     */
    private List<GroupAbilitie> groups;

    /**
     * 家族列表
     */
    private List<GroupAbilitie> family;

    //偷偷看花钱弹层
    private Recharge secretly_see;

    //偷看余额不足:弹出你的余额不足 去充值弹框
   private TipPopup cover_video;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }

    public List<GroupAbilitie> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupAbilitie> groups) {
        this.groups = groups;
    }

    public List<GroupAbilitie> getFamily() {
        return family;
    }

    public void setFamily(List<GroupAbilitie> family) {
        this.family = family;
    }

    /**
     * The accessor names keep the field's underscore, so the bound property name stays
     * secretly_see rather than a camel-case form.
     */
    public Recharge getSecretly_see() {
        return secretly_see;
    }

    public void setSecretly_see(Recharge secretly_see) {
        this.secretly_see = secretly_see;
    }

    public TipPopup getCover_video() {
        return cover_video;
    }

    public void setCover_video(TipPopup cover_video) {
        this.cover_video = cover_video;
    }
}
