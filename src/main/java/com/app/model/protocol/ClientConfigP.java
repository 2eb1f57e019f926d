/*
 * Client configuration payload, extending AuthVersion instead of BaseProtocol. It carries feature
 * flags, several TabMenu lists for different screens, domain and image lists, a push context,
 * counts and limits, and a plugin list. loadPlugins is the one method with behaviour: it passes
 * the plugin list to the PluginManager singleton. It therefore has to run after the fields are
 * populated, or it does nothing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.TabMenu;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;

import java.util.List;

public class ClientConfigP extends AuthVersion {

    //插件列表
    private List<PluginB> plugins;
    /**
     * The home, feed, main and home-top menus are separate TabMenu lists, each set on its own and
     * null when absent.
     */
    private List<String>  domains;
    private List<TabMenu> home_menus;
    private List<TabMenu> feed_menus;
    private List<TabMenu> main_menus;
    private PushContext  push_context;

    /**
     * Boolean flags default to false, so a payload that omits one reads as not supported.
     */
    private boolean is_support_live;//是否支持直播
    private boolean is_support_tv; // 是否支持视频

    /**
     * The explicit false initialiser matches the default a boolean field gets anyway.
     */
    private boolean is_support_throw_ball  = false;//是否支持官方禁投掷球

    /**
     * 首页顶部菜单
     */
    private List<TabMenu> home_top_menus;

    private List<String> register_flying_images;
    private String rank_client_url;

    /**
     * 用户数
     */
    private int user_num;

    /**
     * 注册/登陆页面是否支持游客登录
     */
    private boolean is_support_family_tourist;

    /**
     * 表情关键字列表
     */
    private List<String> emoticon_keywords;

    /**
     * 发布动态 话题字符最大数量
     */
    private int keyword_max_length;

    /**
     * 将插件列表交给插件管理器加载
     */
    public void loadPlugins() {
        // Returns before touching PluginManager when the list is null or empty. For example,
        // plugins = [] returns at once, while a list of two PluginB entries is handed over whole.
        if (null == plugins || 0 == plugins.size()) return;
        // The list object itself is passed; this method makes no copy.
        PluginManager.getInstance().loadPlugins(plugins);
    }

    public List<PluginB> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginB> plugins) {
        this.plugins = plugins;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<TabMenu> getHome_menus() {
        return home_menus;
    }

    public void setHome_menus(List<TabMenu> home_menus) {
        this.home_menus = home_menus;
    }

    public List<TabMenu> getFeed_menus() {
        return feed_menus;
    }

    public void setFeed_menus(List<TabMenu> feed_menus) {
        this.feed_menus = feed_menus;
    }

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<TabMenu> main_menus) {
        this.main_menus = main_menus;
    }

    public PushContext getPush_context() {
        return push_context;
    }

    public void setPush_context(PushContext push_context) {
        this.push_context = push_context;
    }

    public boolean isIs_support_live() {
        return is_support_live;
    }

    public void setIs_support_live(boolean is_support_live) {
        this.is_support_live = is_support_live;
    }

    public boolean isIs_support_tv() {
        return is_support_tv;
    }

    public void setIs_support_tv(boolean is_support_tv) {
        this.is_support_tv = is_support_tv;
    }

    /**
     * Getters for boolean fields that start with is_ come out as isIs_..., which keeps the
     * property name equal to the field name.
     */
    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    public List<TabMenu> getHome_top_menus() {
        return home_top_menus;
    }

    public void setHome_top_menus(List<TabMenu> home_top_menus) {
        this.home_top_menus = home_top_menus;
    }

    public List<String> getRegister_flying_images() {
        return register_flying_images;
    }

    public void setRegister_flying_images(List<String> register_flying_images) {
        this.register_flying_images = register_flying_images;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public boolean isIs_support_family_tourist() {
        return is_support_family_tourist;
    }

    public void setIs_support_family_tourist(boolean is_support_family_tourist) {
        this.is_support_family_tourist = is_support_family_tourist;
    }

    public List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public void setEmoticon_keywords(List<String> emoticon_keywords) {
        this.emoticon_keywords = emoticon_keywords;
    }

    /**
     * Limit on topic characters when publishing a post; it is 0 when not sent, and nothing in this
     * class enforces it.
     */
    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }
}
