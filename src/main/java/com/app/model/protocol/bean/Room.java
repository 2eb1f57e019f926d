/*
 * Carries the data of one live room and of the user it belongs to, as plain fields with paired
 * getters and setters, plus a few predicates that derive meaning from them. Three groups of
 * predicates read three separate fields: isLiving, isLiveEnd and isLiveLeave test the int status,
 * the action predicates compare the action string with fixed literals, and the noble predicates
 * test noble_level. getShowName prefers remark over nickname, and getTag_info creates an empty
 * TagInfo on first read when none is set. No method checks one field against another, so the
 * boolean flags and the action string can disagree.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * Room declares its own user_id field and overrides the BaseProtocol accessors for it, so reads
 * and writes of the user id through a Room go to that field.
 */
public class Room extends BaseProtocol {

    private int age;
    private String monologue;
    /**
     * Starts at 0, which none of isLiving (1), isLiveEnd (2) or isLiveLeave (3) matches, so a Room
     * whose status was never set reports none of those three states.
     */
    private int status = 0;
    private int sex;
    /**
     * remark takes priority over nickname in getShowName whenever it is neither null nor empty.
     */
    private String remark, button_tip, content, click_url;
    private String poster_url, diamond_amount, id;
    private String avatar_url;
    private String face_attributes, room_id;
    private SystemNotice system_notice;
    private String cdn_url, diamond_amount_text, duration_text;
    /**
     * The noble flag is read only by isNoble, while the noble level predicates read noble_level,
     * so a Room can have noble true while noble_level stays 0, or the reverse.
     */
    private boolean noble, following;
    private Level fortune_level_info, live_level_info;
    private int report_time, user_type, closer_guide_time;
    /**
     * Starts as an empty string rather than null, so getDescribe returns "" until setDescribe
     * replaces it, and setDescribe(null) still stores null.
     */
    private String describe = "";
    private int praise_interval_time;
    private int praise_interval_number;
    private String hot_rank_text;
    private String flying_price_text;
    private String nickname;
    private int user_id;
    private List<User> contribute_rank;
    private String rank_value_text;
    private Mount mount_info;
    private String noble_frame_url;
    private int receiver_id;
    private String nameplate_url;
    private String token;
    private String live_notice;
    private String channel_no;
    /**
     * rank_value is an int and rank_value_text a String, and neither accessor derives one from the
     * other.
     */
    private int rank_value;
    private HotRankInfo hot_rank_info;

    private Guide guide;

    private String location_text;
    /**
     * These counts are kept as strings and returned unchanged, and nothing here parses or formats
     * them.
     */
    private String online_user_num, user_num;

    public RecommendHot getRecommend_hot() {
        return recommend_hot;
    }

    public void setRecommend_hot(RecommendHot recommend_hot) {
        this.recommend_hot = recommend_hot;
    }

    private RecommendHot recommend_hot;

    /**
     * Reads the is_kick_out boolean only, while isKickOut compares the action string with
     * "kick_out", and neither method looks at the other's field.
     */
    public boolean isIs_kick_out() {
        return is_kick_out;
    }

    public void setIs_kick_out(boolean is_kick_out) {
        this.is_kick_out = is_kick_out;
    }

    private boolean is_kick_out;

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    private String noble_icon_url;

    /**
     * Defaults to 0, which none of the noble predicates matches, and negative values match none
     * either; 1 to 6 each match exactly one exact-value predicate, and any value of 7 or more
     * makes isEmperor true.
     */
    private int noble_level;

    /**
     * fast_messages is exposed by reference: getFast_messages returns this very list and
     * setFast_messages stores the caller's list without copying it.
     */
    private List<String> fast_messages;
    private String diamond, forbidden_expired_at;
    /**
     * forbidden and is_operator are plain flags, while isActionForbidden, isSetOperator and
     * isCancelOperator test the action string and never change these fields.
     */
    private boolean forbidden, is_operator;

    private String forbidden_text;

    public String getFlying_price_text() {
        return flying_price_text;
    }

    public void setFlying_price_text(String flying_price_text) {
        this.flying_price_text = flying_price_text;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public String getHot_rank_text() {
        return hot_rank_text;
    }

    public void setHot_rank_text(String hot_rank_text) {
        this.hot_rank_text = hot_rank_text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * action is the only input of the action predicates from isNobleEnter to isRedPacketFlying;
     * each compares it with one distinct literal, so at most one of them is true for a given
     * value.
     */
    private String action;


    public int getRank_value() {
        return rank_value;
    }

    public void setRank_value(int rank_value) {
        this.rank_value = rank_value;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    private String live_describe;


    public String getLive_describe() {
        return live_describe;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    /**
     * Returns the int hot_text as stored, with no text formatting here.
     */
    public int getHot_text() {
        return hot_text;
    }

    public void setHot_text(int hot_text) {
        this.hot_text = hot_text;
    }

    private int hot_text;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getForbidden_expired_at() {
        return forbidden_expired_at;
    }

    public void setForbidden_expired_at(String forbidden_expired_at) {
        this.forbidden_expired_at = forbidden_expired_at;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns remark when TextUtils.isEmpty finds text in it, otherwise nickname, which may itself
     * be null. Example: remark null and nickname "abc" gives "abc", remark "" also gives "abc",
     * and remark "xyz" gives "xyz" whatever nickname is.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return nickname;
    }

    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; values other than 1, 2 and 3 are stored but make every status predicate
     * false.
     */
    public void setStatus(int status) {
        this.status = status;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * True only for status 1. Each of the three status predicates tests a single exact value, so
     * at most one of them holds at once, and a value such as 0 or 4 makes all three false.
     */
    public boolean isLiving() {
        return 1 == status;
    }

    public boolean isLiveEnd() {
        return 2 == status;
    }

    public boolean isLiveLeave() {
        return 3 == status;
    }

    public String getButton_tip() {
        return button_tip;
    }

    public void setButton_tip(String button_tip) {
        this.button_tip = button_tip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getFace_attributes() {
        return face_attributes;
    }

    public void setFace_attributes(String face_attributes) {
        this.face_attributes = face_attributes;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public SystemNotice getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(SystemNotice system_notice) {
        this.system_notice = system_notice;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public String getDiamond_amount_text() {
        return diamond_amount_text;
    }

    public void setDiamond_amount_text(String diamond_amount_text) {
        this.diamond_amount_text = diamond_amount_text;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public List<String> getFast_messages() {
        return fast_messages;
    }

    public void setFast_messages(List<String> fast_messages) {
        this.fast_messages = fast_messages;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getForbidden_text() {
        return forbidden_text;
    }

    public void setForbidden_text(String forbidden_text) {
        this.forbidden_text = forbidden_text;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }


    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public int getCloser_guide_time() {
        return closer_guide_time;
    }

    public void setCloser_guide_time(int closer_guide_time) {
        this.closer_guide_time = closer_guide_time;
    }

    private String violations_description;
    public String getViolations_description() {
        return violations_description;
    }

    public void setViolations_description(String violations_description) {
        this.violations_description = violations_description;
    }

    public int getPraise_interval_time() {
        return praise_interval_time;
    }

    public void setPraise_interval_time(int praise_interval_time) {
        this.praise_interval_time = praise_interval_time;
    }

    public int getPraise_interval_number() {
        return praise_interval_number;
    }

    public void setPraise_interval_number(int praise_interval_number) {
        this.praise_interval_number = praise_interval_number;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    /**
     * The top and side advertising lists are stored and returned by reference, and they are null
     * when never set.
     */
    private List<TagInfo> top_advertising_info;

    public List<TagInfo> getTop_advertising_info() {
        return top_advertising_info;
    }

    public void setTop_advertising_info(List<TagInfo> top_advertising_info) {
        this.top_advertising_info = top_advertising_info;
    }

    public List<TagInfo> getSide_advertising_info() {
        return side_advertising_info;
    }

    public void setSide_advertising_info(List<TagInfo> side_advertising_info) {
        this.side_advertising_info = side_advertising_info;
    }

    private List<TagInfo> side_advertising_info;

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    private String enter_svga_url;

    private TagInfo tag_info;

    /**
     * Creates and stores an empty TagInfo the first time it is read while the field is null, so
     * this getter never returns null; the created object stays in the field, and later reads
     * return the same instance.
     */
    public TagInfo getTag_info() {
        if (tag_info == null) {
            tag_info = new TagInfo();
        }
        return tag_info;
    }

    public HotRankInfo getHot_rank_info() {
        return hot_rank_info;
    }

    public void setHot_rank_info(HotRankInfo hot_rank_info) {
        this.hot_rank_info = hot_rank_info;
    }

    /**
     * Returns the stored list itself, which may be null, so edits made through it change this
     * Room.
     */
    public List<User> getContribute_rank() {
        return contribute_rank;
    }

    public void setContribute_rank(List<User> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    /**
     * Passing null here does not make getTag_info return null, because the next read builds a
     * fresh empty TagInfo.
     */
    public void setTag_info(TagInfo tag_info) {
        this.tag_info = tag_info;
    }

    /**
     * TextUtils.equals returns false when only one side is null, so with a null action this
     * predicate and every other action predicate below return false.
     */
    public boolean isNobleEnter() {
        return TextUtils.equals(action, "noble_enter");
    }


    public boolean isOpenNoble() {
        return TextUtils.equals(action, "open_noble");
    }

    public boolean isDetail() {
        return TextUtils.equals(action, "detail");
    }

    public boolean isActionForbidden() {
        return TextUtils.equals(action, "forbidden");
    }

    public boolean isPermit() {
        return TextUtils.equals(action, "permit");
    }

    public boolean isSetOperator() {
        return TextUtils.equals(action, "set_operator");
    }

    public boolean isCancelOperator() {
        return TextUtils.equals(action, "cancel_operator");
    }

    public boolean isKickOut() {
        return TextUtils.equals(action, "kick_out");
    }

    public boolean isFollow() {
        return TextUtils.equals(action, "follow");
    }

    public boolean isRecommendHot() {
        return TextUtils.equals(action, "recommend_hot");
    }

    /**
     * Matches the action value "emperor_online" and does not look at noble_level or isEmperor.
     */
    public boolean isOnlineNotice() {
        return TextUtils.equals(action, "emperor_online");
    }

    public boolean isRedPacketFlying() {
        return TextUtils.equals(action, "red_packet_flying");
    }

    //6王 1骑士 2子爵 3伯爵 4侯爵 5公爵
    public boolean isKing() {
        return noble_level == 6;
    }

    public boolean isKnight() {
        return noble_level == 1;

    }

    public boolean isViscount() {
        return noble_level == 2;

    }

    public boolean isCount() {
        return noble_level == 3;
    }

    /**
     * Unlike the other level predicates, which each test one exact value, this is a range check,
     * so levels 7, 8 and 100 all return true here and false in every other level predicate.
     */
    public boolean isEmperor() {
        return noble_level >= 7;
    }

    public boolean isMarquis() {
        return noble_level == 4;

    }

    public boolean isDuke() {
        return noble_level == 5;
    }

    @Override
    public String toString() {
        // Lists only id, user_id, room_id, nickname and report_time, and leaves out all other
        // fields, including the nested objects and token.
        return "Room{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", report_time=" + report_time +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing Room instance, as in room.new
     * ContributeUser().
     */
    public class ContributeUser {

        /*贡献榜用户基本信息
    id:integer用户 ID
    nickname:string用户昵称
    avatar_url:string头像
    score:integer分数*/
        private int id;
        private String nickname;
        private String avatar_url;
        private int score;

        /**
         * This id is an int, while Room keeps its own id as a String, and the two are separate
         * fields.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
