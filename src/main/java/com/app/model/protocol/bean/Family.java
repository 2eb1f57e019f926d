/*
 * Holds a family record as deserialized with fastjson: its members, level, rankings, voice room
 * state and join limits, together with a role code and a status code. Most members are plain
 * accessors. A set of boolean helpers decode the role and status codes, and the ones marked
 * @JSONField(serialize = false) are kept out of serialized output. The MemberGroup constructor
 * builds a partial record, and getLevel_icon_url chooses between two icon fields.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

public class Family extends BaseProtocol {

    /**
     * Accessor names carry the JSON key spelling (setAvatar_url maps to avatar_url), so renaming
     * an accessor changes which key fastjson reads or writes.
     */
    private int id;
    private String name;
    private String avatar_url;
    private String descriptions;
    private int user_num;
    private int active_score;
    private String active_score_text;
    private Level level_info;
    private User patriarch_info;
    private String rank;
    private String rank_text;
    private String week_rank;
    private int visitor_pattern_status;
    private List<User> members;
    private List<String> chat_top_tags;
    private String blur_avatar_url;
    private int max_user_num;
    private String chat_bg_url;
    private String update_type;
    private String top_price_text;
    /**
     * role and status are integer codes decoded by the helper predicates below. An unset record
     * has 0 in both, so isAuth is true and every role helper is false.
     */
    private int role;
    private String role_text;
    private int auth_num;
    private String auth_num_text;
    private String auth_click_url;
    private int status;
    private String status_text;
    private String mention_color;
    private boolean sign_in;
    private Button button_info;
    private String auth_tip_text;
    private String contribute_avatar_url;
    private List<Banner> banners;
    private String action;
    private int auth_type;

    /**
     * is_join is a boolean separate from the role and status codes, and no helper here ties them
     * together. A record can therefore report is_join true while isInFamily is false.
     */
    private boolean is_join;
    private String from;
    private int level;
    private TagInfo tag;
    /**
     * The voice room id, status, report times and the two voice room booleans are stored as
     * received; this class derives nothing from them.
     */
    private int voice_room_id;
    private int voice_room_status;
    private boolean can_create_voice_room;
    private boolean is_support_voice_room;
    private int report_time;
    private int voice_room_report_time;

    private String redPacketId;

    /**
     * Both icon fields are stored, but getLevel_icon_url returns the v1 value whenever it is
     * non-empty.
     */
    private String level_icon_url;
    private String v1_level_icon_url;
    private int limit_join;
    private int limit_fortune_level;
    private int limit_charm_level;

    public Family() {
    }

    /**
     * Builds a partial record from a MemberGroup, copying only the id, name, avatar, descriptions,
     * level icon and from. Every other field keeps its default, such as role 0 and status 0, and
     * the group must not be null.
     */
    public Family(MemberGroup group){
        this.id = group.getFamily_id();
        this.name = group.getName();
        this.avatar_url = group.getAvatar_url();
        this.descriptions = group.getDescriptions();
        this.level_icon_url = group.getLevel_icon_url();
        this.from = group.getFrom();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getActive_score() {
        return active_score;
    }

    public void setActive_score(int active_score) {
        this.active_score = active_score;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public User getPatriarch_info() {
        return patriarch_info;
    }

    public void setPatriarch_info(User patriarch_info) {
        this.patriarch_info = patriarch_info;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(String week_rank) {
        this.week_rank = week_rank;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it affect this record. It is
     * null until set.
     */
    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public void setAuth_num(int auth_num) {
        this.auth_num = auth_num;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * True for role 1 or 2, the same codes that isPatriarch and isElder test. Unlike those helpers
     * it has no serialize = false annotation, so fastjson writes it out as a manager property when
     * this object is serialized.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }
    /**
     * Derived helpers carry this annotation with serialize = false, which sets them apart from the plain
     * field accessors.
     */
    @JSONField(serialize = false)
    public boolean isPatriarch(){
        // Role 1 alone. A patriarch also counts as a manager under isManager.
        return role == 1;
    }
    @JSONField(serialize = false)
    public boolean isElder(){
        return role == 2;
    }

    @JSONField(serialize = false)
    public boolean isInFamily(){
        // Roles 1 to 3 count as in the family. Role 4, which isTourist tests, and the default 0 do
        // not.
        return role == 1 || role == 2 || role == 3;
    }

    /**
     * The status helpers test these codes: 0 isAuth, 2 isAlreadyIgnore, 3 isAlreadyJoinFamily, 4
     * isExit, 5 isKickOut, 6 isFamilyDissolution; no helper tests 1. Each helper checks a single
     * code, so at most one of them is true at a time.
     */
    @JSONField(serialize = false)
    public boolean isKickOut(){
        return status == 5;
    }
    @JSONField(serialize = false)
    public boolean isFamilyDissolution(){
        return status == 6;
    }
    @JSONField(serialize = false)
    public boolean isAlreadyJoinFamily(){
        return status == 3;
    }
    @JSONField(serialize = false)
    public boolean isExit(){
        return status == 4;
    }

    @JSONField(serialize = false)
    public boolean isAuth() {
        return status == 0;
    }

    @JSONField(serialize = false)
    public boolean isAlreadyIgnore() {
        return status == 2;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public String getRank_text() {
        return rank_text;
    }

    public void setRank_text(String rank_text) {
        this.rank_text = rank_text;
    }

    @JSONField(serialize = false)
    public List<TagInfo> getTags() {
        // Wraps the single tag in a new list on every call and gives an empty list when tag is
        // null. Adding to the returned list does not change tag, and serialize = false keeps this
        // list out of output next to tag.
        List<TagInfo> tags = new ArrayList<>();
        if(this.tag != null){
            tags.add(this.tag);
        }
        return tags;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getBlur_avatar_url() {
        return blur_avatar_url;
    }

    public void setBlur_avatar_url(String blur_avatar_url) {
        this.blur_avatar_url = blur_avatar_url;
    }

    public int getMax_user_num() {
        return max_user_num;
    }

    public void setMax_user_num(int max_user_num) {
        this.max_user_num = max_user_num;
    }

    public String getChat_bg_url() {
        return chat_bg_url;
    }

    public void setChat_bg_url(String chat_bg_url) {
        this.chat_bg_url = chat_bg_url;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    /**
     * Stored and returned by reference, like the other list fields.
     */
    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public Button getButton_info() {
        return button_info;
    }

    public void setButton_info(Button button_info) {
        this.button_info = button_info;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    /**
     * True only when visitor_pattern_status is 1; other codes, including the default 0, give
     * false. This helper and isTourist lack serialize = false, so fastjson also writes them out.
     */
    public boolean isOpenTourist() {
        return visitor_pattern_status == 1;
    }
    /**
     * Role 4 falls outside both isInFamily and isManager.
     */
    public boolean isTourist(){
        return role == 4;
    }

    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public void setAuth_tip_text(String auth_tip_text) {
        this.auth_tip_text = auth_tip_text;
    }

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getVoice_room_report_time() {
        return voice_room_report_time;
    }

    public void setVoice_room_report_time(int voice_room_report_time) {
        this.voice_room_report_time = voice_room_report_time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isIs_support_voice_room() {
        return is_support_voice_room;
    }

    public void setIs_support_voice_room(boolean is_support_voice_room) {
        this.is_support_voice_room = is_support_voice_room;
    }

    public String getLevel_icon_url() {
        //优先使用 v1 图标
        if(!TextUtils.isEmpty(v1_level_icon_url)){
            return v1_level_icon_url;
        }
        return level_icon_url;
    }

    /**
     * Stores only the fallback value. A non-empty v1_level_icon_url still wins in
     * getLevel_icon_url.
     */
    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getV1_level_icon_url() {
        return v1_level_icon_url;
    }

    public void setV1_level_icon_url(String v1_level_icon_url) {
        this.v1_level_icon_url = v1_level_icon_url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public int getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    public int getLimit_join() {
        return limit_join;
    }

    public void setLimit_join(int limit_join) {
        this.limit_join = limit_join;
    }

    public int getLimit_fortune_level() {
        return limit_fortune_level;
    }

    public void setLimit_fortune_level(int limit_fortune_level) {
        this.limit_fortune_level = limit_fortune_level;
    }

    public int getLimit_charm_level() {
        return limit_charm_level;
    }

    public void setLimit_charm_level(int limit_charm_level) {
        this.limit_charm_level = limit_charm_level;
    }

}
