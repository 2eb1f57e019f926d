/*
 * Family list response holding the families, the tab menus and a flag for showing the ranking, on
 * top of BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public class FamilyListP extends BaseProtocol {

    private List<Family> families;

    private List<TabMenu> tabs;

    /**
     * 是否显示榜单
     */
    private boolean is_show_rank;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    /**
     * False by default, so the ranking stays hidden when the flag is not sent.
     */
    public boolean isIs_show_rank() {
        return is_show_rank;
    }

    public void setIs_show_rank(boolean is_show_rank) {
        this.is_show_rank = is_show_rank;
    }

    /**
     * Prints only families and tabs; is_show_rank and the inherited fields do not appear.
     */
    @Override
    public String toString() {
        return "FamilyListP{" +
                "families=" + families +
                ", tabs=" + tabs +
                '}';
    }
}
