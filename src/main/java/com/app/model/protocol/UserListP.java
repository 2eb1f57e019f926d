/*
 * Response for a user list: users and members, tab menus, a free chat count, a can_click flag and
 * an optional Recharge dialog, all taken from the reply. It also has two local values, apiUrl and
 * selectIndex, whose getters are marked serialize = false. Because of that, writing the object
 * back to JSON leaves them out, while the setters still let code or parsing fill them.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public class UserListP extends BaseProtocol {

    private List<User> users;
    private List<User> members;
    private List<TabMenu> tabs;
    /**
     * Plain int from the reply; it is 0 when the key is missing.
     */
    private int free_chat_num;
    private boolean can_click;
    private Recharge recharge_dialog;
    /**
     * 本地: 列表的请求地址和选中的标签
     */
    private String apiUrl;
    private int selectIndex;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }

    public Recharge getRecharge_dialog() {
        return recharge_dialog;
    }

    public void setRecharge_dialog(Recharge recharge_dialog) {
        this.recharge_dialog = recharge_dialog;
    }

    /**
     * serialize = false keeps apiUrl out of written JSON, but the setter still lets parsing fill
     * it when the key exists.
     */
    @JSONField(serialize = false)
    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * This is excluded from written JSON in the same way as apiUrl, and it defaults to 0 until
     * code sets it.
     */
    @JSONField(serialize = false)
    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
