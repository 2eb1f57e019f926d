/*
 * Home menu response: a list of Menu items, banners, an online pairing status, a flag for
 * today's-fate text, a highlight status, and guide text for completing profile data.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Menu;

import java.util.List;

public class MenuListP extends BaseProtocol{



    private List<Menu> list;

    //首页banner
    private List<Banner> banners;

    /**
     * Int status that this class gives no meaning to; it reads as 0 when absent.
     */
    private int online_pairing_status;

    /**
     * 扫眼缘文案
     */
    private boolean show_today_fate; //true 展示

    /**
     * 0文字无高亮 1文字有高亮（录像不展示）
     */
    private int meet_chance_status;

    /**
     * 完善资料文案
     */
    String guide_complete_data_text;

    public List<Menu> getList() {
        return list;
    }

    public void setList(List<Menu> list) {
        this.list = list;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * guide_complete_data_text has no access modifier, so other classes in this package can also
     * read it directly, not only through this getter.
     */
    public String getGuide_complete_data_text() {
        return guide_complete_data_text;
    }

    public void setGuide_complete_data_text(String guide_complete_data_text) {
        this.guide_complete_data_text = guide_complete_data_text;
    }

    /**
     * An unset field reads as 0, the plain no-highlight case.
     */
    public int getMeet_chance_status() {
        return meet_chance_status;
    }

    public void setMeet_chance_status(int meet_chance_status) {
        this.meet_chance_status = meet_chance_status;
    }

    public int getOnline_pairing_status() {
        return online_pairing_status;
    }

    public void setOnline_pairing_status(int online_pairing_status) {
        this.online_pairing_status = online_pairing_status;
    }

    public boolean isShow_today_fate() {
        return show_today_fate;
    }

    public void setShow_today_fate(boolean show_today_fate) {
        this.show_today_fate = show_today_fate;
    }
}
