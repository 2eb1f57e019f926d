/*
 * Holds one user's profile, settings and status flags. Its snake_case fields have matching getter
 * and setter pairs, which is how fastjson binds them to JSON keys. Most members only store and
 * return values. The logic sits in small derived checks that turn integer codes into booleans,
 * covering sex, noble rank, family role, voice-room role, ban state and call type. A few getters
 * fall back to a second field when the first is empty, such as getShowName, getEditName and
 * getFull_noble_icon_url. The copy constructor and toRoom carry a fixed subset of fields into a
 * new User or Room.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * Every field is private and reached only through accessors, and several accessors compute a value
 * instead of returning a field. Derived getters marked serialize=false are kept out of JSON that
 * fastjson writes. Unmarked derived getters, such as getCallType or isMan, are still public
 * getters and can be written as extra properties.
 */
public class User extends BaseProtocol {

	/**
	 * Numeric user id, 0 until set. getStrId formats it, toRoom passes it to the Room as user_id,
	 * and both data-carrying constructors copy it.
	 */
	private int id;
	/**
	 * Starts at -1 rather than 0. isMan is true only for 1. isWomen is true for every other value,
	 * -1 included, and getLiveInfo likewise returns charm_level_info for anything but 1.
	 */
	private int sex=-1;
	private String nickname;
	/**
	 * Returned unchanged by both getChat_noble_icon_url and getChat_noble_icon_url_empty. Only the
	 * first of these is serialized.
	 */
	private String chat_noble_icon_url;
	private boolean noble;
	/**
	 * Read through getFull_noble_icon_url, which substitutes noble_icon_url when this field is
	 * null or empty. The raw field and that getter can therefore disagree.
	 */
	private String full_noble_icon_url;
	private String age;
	private String avatar_url;
	/**
	 * Starts as an empty string, so getShowName falls back to nickname until a remark is set. The
	 * copy constructor does not copy it, so a copy always keeps this initial value.
	 */
	private String remark = "";
	/**
	 * Defaults to true. A User built by any of the three constructors reports isFollowing true
	 * until setFollowing changes it, and toRoom copies the current value into the Room.
	 */
	private boolean following = true;
	private int user_type;
	/**
	 * Drives the rank checks near the end of the class. Levels 1 to 6 each match exactly one of
	 * isKnight, isViscount, isCount, isMarquis, isDuke and isKing. Any level from 7 up matches
	 * isEmperor, and 0 or a negative level matches none.
	 */
	private int noble_level;//贵族等级
	private String noble_frame_url;//贵族头像框
	//*****************************房间位置信息**************************************
	private int voice_room_role;//1.观众 2.嘉宾 3.房主
	/**
	 * isMicOpen tests for exactly 1, so the default 0 and any other code read as closed.
	 */
	private int mic_status;//0:闭麦 1:开麦
	private boolean can_cancellation;
	//*****************************家族信息******************************************
	private Family family;
	/**
	 * Tested by four methods: isInFamily accepts 1, 2 or 3, isManager accepts 1 or 2, isPatriarch
	 * only 1 and isElder only 2. The default 0 fails all four, whether or not family holds an
	 * object.
	 */
	private int role;// 0-普通 1-族长 2-长老 3-族员
	private String role_text;

	/**
	 * Leaves every field at its declared value: sex -1, remark empty, following true, and
	 * everything else zero, false or null.
	 */
	public User() {
	}

	/**
	 * Builds a minimal user carrying only the id, noble level and noble frame URL. All other
	 * fields keep their initial values, so isMan is false, isFollowing is true and getShowName
	 * returns the null nickname.
	 */
	public User(int id, int noble_level, String noble_frame_url) {
		this.id = id;
		this.noble_level = noble_level;
		this.noble_frame_url = noble_frame_url;
	}

	/**
	 * Copies nine profile values from another user through its getters rather than its fields.
	 * Because getFull_noble_icon_url falls back to noble_icon_url, a source whose
	 * full_noble_icon_url is empty and whose noble_icon_url is "n.png" yields a copy with
	 * full_noble_icon_url "n.png" and noble_icon_url null. Remark, following, role, every status
	 * code and all lists keep their initial values. A null argument throws NullPointerException at
	 * the first getter call.
	 */
	public User(User user) {
		avatar_url = user.getAvatar_url();
		age = user.getAge();
		sex = user.getSex();
		nickname = user.getNickname();
		chat_noble_icon_url = user.getChat_noble_icon_url();
		noble = user.isNoble();
		full_noble_icon_url = user.getFull_noble_icon_url();
		noble_level = user.getNoble_level();
		id = user.getId();
	}
	/**
	 * Declared among the constructors, but read and written only by getEnter_svga_url and
	 * setEnter_svga_url near the end of the class.
	 */
	private String enter_svga_url; //入场魔法声效svga


	private boolean follow_feed_remind;

	public boolean isFollow_feed_remind() {
		return follow_feed_remind;
	}

	public void setFollow_feed_remind(boolean follow_feed_remind) {
		this.follow_feed_remind = follow_feed_remind;
	}

	//标签
	private Tag tags;

	/**
	 * Separate from getTag/setTag further down, which handle a TagInfo field named tag. The two
	 * are bound and stored independently, so setting one leaves the other unchanged.
	 */
	public Tag getTags() {
		return tags;
	}

	public void setTags(Tag tags) {
		this.tags = tags;
	}

	private List<Banner> advertise;

	public List<Banner> getAdvertise() {
		return advertise;
	}

	public void setAdvertise(List<Banner> advertise) {
		this.advertise = advertise;
	}

	/**
	 * Runs the same test as the public isRealAuthPerson, true only for real_person_status 1, but
	 * is private and so cannot be called from outside the class.
	 */
	private boolean isRealPerson() {
		return real_person_status == 1; // 1：通过 2：待审核 3：驳回
	}

	/**
	 * Read by two getters, isIs_new_user and getIs_new_user, which return this same field.
	 * setIs_new_user is its only writer.
	 */
	private boolean is_new_user;

	public boolean isIs_new_user() {
		return is_new_user;
	}

	/**
	 * //0:不显示 1:显示
	 */
	private int show_disturb;

	public int getShow_disturb() {
		return show_disturb;
	}

	public void setShow_disturb(int show_disturb) {
		this.show_disturb = show_disturb;
	}

	/**
	 * //0：关闭房间语音到提醒 1：开启(默认)
	 */
	private int disturb_status;

	public int getDisturb_status() {
		return disturb_status;
	}

	public void setDisturb_status(int disturb_status) {
		this.disturb_status = disturb_status;
	}

	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean getIs_new_user() {
		return is_new_user;
	}

	public void setIs_new_user(boolean is_new_user) {
		this.is_new_user = is_new_user;
	}

	 private Mount mount_info;

	  public Mount getMount_info() {
		  return mount_info;
	  }

	  public void setMount_info(Mount mount_info) {
		  this.mount_info = mount_info;
	  }

	private int auth_status;//0未认证 1已认证 2审核中 3认证失败

	public int getAuth_status() {
		return auth_status;
	}

	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}

	private String auth_status_text;

	public String getAuth_status_text() {
		return auth_status_text;
	}

	public void setAuth_status_text(String auth_status_text) {
		this.auth_status_text = auth_status_text;
	}

	private int call_guide_time;
	private int call_guide_delay_time;

	public int getCall_guide_time() {
		return call_guide_time;
	}

	public void setCall_guide_time(int call_guide_time) {
		this.call_guide_time = call_guide_time;
	}

	public int getCall_guide_delay_time() {
		return call_guide_delay_time;
	}

	public void setCall_guide_delay_time(int call_guide_delay_time) {
		this.call_guide_delay_time = call_guide_delay_time;
	}

	/**
	 * TextUtils.equals is null-safe, so a null cover_type returns false instead of throwing. The
	 * match is exact and case-sensitive, so "Video" also gives false. serialize=false keeps this
	 * derived flag out of written JSON.
	 */
	@JSONField(serialize = false)
	public boolean isVideoCover(){
		if (TextUtils.equals(cover_type,"video")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only 0 maps to "audio". Every other dialog_video_status gives "video": 1 does, and so does
	 * 2, even though isVideoOpen is true only for 1. There is no serialize=false here, so fastjson
	 * can emit the result as a callType property.
	 */
	public String getCallType() {
		return dialog_video_status == 0 ? "audio" : "video";
	}

	/**
	 * Mirrors getCallType exactly: true precisely when that method would return "audio", that is
	 * when dialog_video_status is 0, the field's default.
	 */
	public boolean isAudio() {
		return dialog_video_status == 0;
	}
	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	private int day_score;

	public int getDay_score() {
		return day_score;
	}

	public void setDay_score(int day_score) {
		this.day_score = day_score;
	}



	public Family getFamily() {
		return family;
	}

	public void setFamily(Family family) {
		this.family = family;
	}

	public String getRole_text() {
		return role_text;
	}

	public void setRole_text(String role_text) {
		this.role_text = role_text;
	}
	public int getNoble_level() {
		return noble_level;
	}

	public void setNoble_level(int noble_level) {
		this.noble_level = noble_level;
	}

	//真人语音，文案列表
	private List<String> fast_messages;

	public List<String> getFast_messages() {
		return fast_messages;
	}

	public void setFast_messages(List<String> fast_messages) {
		this.fast_messages = fast_messages;
	}

	//消息列表展示图标地址
	private String sub_noble_icon_url;

	public String getSub_noble_icon_url() {
		return sub_noble_icon_url;
	}

	public void setSub_noble_icon_url(String sub_noble_icon_url) {
		this.sub_noble_icon_url = sub_noble_icon_url;
	}

	/**
	 * 排名值
	 */
	private int rank_value;

	/**
	 * 排名值
	 */
	public int getRank_value() {
		return rank_value;
	}

	/**
	 * 排名值
	 */
	public void setRank_value(int rank_value) {
		this.rank_value = rank_value;
	}

	/**
	 * 房间排行榜的提示
	 */
	private String rank_value_text;

	/**
	 * 房间排行榜词条的右则文字
	 */
	public String getRank_value_text() {
		return rank_value_text;
	}

	/**
	 * 房间排行榜词条的右则文字
	 */
	public void setRank_value_text(String rank_value_text) {
		this.rank_value_text = rank_value_text;
	}

	/**
	 * isForbidden returns this flag as stored. Nothing here compares forbidden_expired_at with the
	 * current time or clears the flag when it passes, so the two fields agree only as far as
	 * whoever sets them keeps them in step.
	 */
	private boolean forbidden;
	private long forbidden_expired_at;//封禁时间


	public boolean isForbidden() {
		return forbidden;
	}


	private boolean can_forbidden;

	public boolean isCan_forbidden() {
		return can_forbidden;
	}

	public void setCan_forbidden(boolean can_forbidden) {
		this.can_forbidden = can_forbidden;
	}

	public void setForbidden(boolean forbidden) {
		this.forbidden = forbidden;
	}

	public long getForbidden_expired_at() {
		return forbidden_expired_at;
	}

	public void setForbidden_expired_at(long forbidden_expired_at) {
		this.forbidden_expired_at = forbidden_expired_at;
	}


	/**
	 * None of the menu lists in this class (top_menus, other_menus, menus, setting_menus,
	 * account_security_menus) is defaulted. Each getter returns null when the value was never set,
	 * and the list reference is stored as passed in.
	 */
	private List<AppMenu> top_menus;
	private List<AppMenu> other_menus;

	public List<AppMenu> getTop_menus() {
		return top_menus;
	}

	public void setTop_menus(List<AppMenu> top_menus) {
		this.top_menus = top_menus;
	}

	public List<AppMenu> getOther_menus() {
		return other_menus;
	}

	public void setOther_menus(List<AppMenu> other_menus) {
		this.other_menus = other_menus;
	}

	private long visit_at;

	public long getVisit_at() {
		return visit_at;
	}

	public void setVisit_at(long visit_at) {
		this.visit_at = visit_at;
	}
	private String visit_at_text;

	public String getVisit_at_text() {
		return visit_at_text;
	}

	public void setVisit_at_text(String visit_at_text) {
		this.visit_at_text = visit_at_text;
	}

	//**************************全局********************************************
	public boolean isMan(){return 1 == sex;}
	/**
	 * isMan, on the line above, is true only for sex 1, and this method is its exact negation. So
	 * it is true for the default -1 and for 0, 2 or any other code. Neither method carries
	 * serialize=false.
	 */
	public boolean isWomen(){return 1 != sex;}
	/**
	 * True only for id_card_status 1. The default 0 and any other code give false.
	 */
	public boolean isAuthIdCard(){return id_card_status == 1; } //身份证认证
	/**
	 * Public twin of the private isRealPerson: true only for real_person_status 1. A status still
	 * under review is reported by isRealAuthPersoning instead.
	 */
	public boolean isRealAuthPerson(){ return real_person_status == 1; } //真人认证
	/**
	 * Tests for 0, which is also the field's default, so a fresh User, or one whose data never set
	 * real_person_status, reports true here. serialize=false keeps it out of written JSON, while
	 * isRealAuthPerson above has no such annotation.
	 */
	@JSONField(serialize = false)
	public boolean isRealAuthPersoning(){ return real_person_status == 0; } //真人认证审核中

	public int getId() {
		return id;
	}

	/**
	 * Decimal text of id, so 1024 becomes "1024", and a User whose id was never set gives "0".
	 */
	public String getStrId(){return String.valueOf(id);}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isNoble() {
		return noble;
	}

	public void setNoble(boolean noble) {
		this.noble = noble;
	}

	// ***********************自己的信息*****************************************
	private String login_mobile;

	public String getLogin_mobile() {
		return login_mobile;
	}

	public void setLogin_mobile(String login_mobile) {
		this.login_mobile = login_mobile;
	}

	private String nickname_color;

	public String getNickname_color() {
		return nickname_color;
	}

	public void setNickname_color(String nickname_color) {
		this.nickname_color = nickname_color;
	}

	//好友状态 【0普通用户 1好友】
	private int friend_status;

	public int getFriend_status() {
		return friend_status;
	}

	public void setFriend_status(int friend_status) {
		this.friend_status = friend_status;
	}

	public String getNickname() {
		return nickname;
	}
	/**
	 * Prefers the remark and falls back to nickname when the remark is null or empty. With remark
	 * "Bob" and nickname "Robert" it returns "Bob". On a fresh object or after setRemark(null) it
	 * returns "Robert". If nickname is also null the result is null.
	 */
	public String getShowName(){
		return TextUtils.isEmpty(remark)?nickname:remark;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns nickname_guide whenever that is non-empty, otherwise nickname. With nickname_guide
	 * null and nickname "Amy" the result is "Amy". With nickname_guide set, the nickname is
	 * ignored even if it is filled.
	 */
	public String getEditName() {
		if(!TextUtils.isEmpty(nickname_guide)) {
			return nickname_guide;
		}
		return nickname;
	}

	private boolean is_profile_complete;

	public boolean isIs_profile_complete() {
		return is_profile_complete;
	}

	public void setIs_profile_complete(boolean is_profile_complete) {
		this.is_profile_complete = is_profile_complete;
	}


	/**
	 * Only friend_status 1 counts as a friend. The default 0 and any other code give false.
	 */
	public boolean isFriends() {
		return friend_status == 1;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	private String sex_text;

	public String getSex_text() {
		return sex_text;
	}

	public void setSex_text(String sex_text) {
		this.sex_text = sex_text;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	private String avatar_frame_url;

	public String getAvatar_frame_url() {
		return avatar_frame_url;
	}

	public void setAvatar_frame_url(String avatar_frame_url) {
		this.avatar_frame_url = avatar_frame_url;
	}

	private String height;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	private String marriage;

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	private String occupation;

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	// 头像状态 【0未申请审核 1已通过 2待审核 3已驳回】
	private int avatar_status;

	public int getAvatar_status() {
		return avatar_status;
	}

	public void setAvatar_status(int avatar_status) {
		this.avatar_status = avatar_status;
	}

	private String avatar_status_text;

	public String getAvatar_status_text() {
		return avatar_status_text;
	}

	public void setAvatar_status_text(String avatar_status_text) {
		this.avatar_status_text = avatar_status_text;
	}

	/**
	 * 封面图
	 */
	private String cover_url;
	/**
	 * 封面类型 image，video
	 */
	private String cover_type;
	/**
	 * 封面预览图
	 */
	private String cover_preview_url;

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	/**
	 * isVideoCover compares this value against "video" exactly, so any other spelling or a null
	 * value makes it report a non-video cover.
	 */
	public String getCover_type() {
		return cover_type;
	}

	public void setCover_type(String cover_type) {
		this.cover_type = cover_type;
	}

	public String getCover_preview_url() {
		return cover_preview_url;
	}

	public void setCover_preview_url(String cover_preview_url) {
		this.cover_preview_url = cover_preview_url;
	}

	private String monologue;

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	private String province_id;

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	private String province_name;

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	private String city_id;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	private String city_name;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	private int audio_price;//(分/分钟)

	public int getAudio_price() {
		return audio_price;
	}

	public void setAudio_price(int audio_price) {
		this.audio_price = audio_price;
	}

	/**
	 * Display text stored alongside audio_price. Nothing in this class derives either price text
	 * from its integer, so each number and its text can differ if they are set separately.
	 */
	private String audio_price_text;

	public String getAudio_price_text() {
		return audio_price_text;
	}

	public void setAudio_price_text(String audio_price_text) {
		this.audio_price_text = audio_price_text;
	}

	private int video_price;//(分/分钟)

	public int getVideo_price() {
		return video_price;
	}

	public void setVideo_price(int video_price) {
		this.video_price = video_price;
	}

	private String video_price_text;

	public String getVideo_price_text() {
		return video_price_text;
	}

	public void setVideo_price_text(String video_price_text) {
		this.video_price_text = video_price_text;
	}

	//聊天价格
	private int chat_price;
	private String chat_price_text;

	public int getChat_price() {
		return chat_price;
	}

	public void setChat_price(int chat_price) {
		this.chat_price = chat_price;
	}

	public String getChat_price_text() {
		return chat_price_text;
	}

	public void setChat_price_text(String chat_price_text) {
		this.chat_price_text = chat_price_text;
	}


	/**
	 * Like follow_me_num, visitor_num and friend_num, this count is stored as a String exactly as
	 * given and never parsed here. new_follow_me_num, further down, is the int counterpart.
	 */
	private String my_follow_num;

	public String getMy_follow_num() {
		return my_follow_num;
	}

	public void setMy_follow_num(String my_follow_num) {
		this.my_follow_num = my_follow_num;
	}

	private String follow_me_num;

	public String getFollow_me_num() {
		return follow_me_num;
	}

	public void setFollow_me_num(String follow_me_num) {
		this.follow_me_num = follow_me_num;
	}

	//个人中心关注处 访客数量
	private String visitor_num;

	public String getVisitor_num() {
		return visitor_num;
	}

	public void setVisitor_num(String visitor_num) {
		this.visitor_num = visitor_num;
	}

	private String friend_num;

	public String getFriend_num() {
		return friend_num;
	}

	public void setFriend_num(String friend_num) {
		this.friend_num = friend_num;
	}

	private ChatAssistantMenu chat_assistant_menu;

	public ChatAssistantMenu getChat_assistant_menu() {
		return chat_assistant_menu;
	}

	public void setChat_assistant_menu(ChatAssistantMenu chat_assistant_menu) {
		this.chat_assistant_menu = chat_assistant_menu;
	}

	//是否已上传身份证 【0未上传 1已上传】（暂定）
	private int id_card_status;

	public int getId_card_status() {
		return id_card_status;
	}

	public void setId_card_status(int id_card_status) {
		this.id_card_status = id_card_status;
	}

	private String id_card_status_text;

	public String getId_card_status_text() {
		return id_card_status_text;
	}

	public void setId_card_status_text(String id_card_status_text) {
		this.id_card_status_text = id_card_status_text;
	}

	private int real_person_status;//真人认证

	public int getReal_person_status() {
		return real_person_status;
	}

	public void setReal_person_status(int real_person_status) {
		this.real_person_status = real_person_status;
	}

	private String real_person_status_text;

	public String getReal_person_status_text() {
		return real_person_status_text;
	}

	public void setReal_person_status_text(String real_person_status_text) {
		this.real_person_status_text = real_person_status_text;
	}

	private String video_url;

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * 视频
	 */
	// 视频通过状态 【0待审核 1已通过 2手动驳回 3自动驳回】
	private int video_auth;

	public int getVideo_auth() {
		return video_auth;
	}

	public void setVideo_auth(int video_auth) {
		this.video_auth = video_auth;
	}

	private String video_auth_text;

	public String getVideo_auth_text() {
		return video_auth_text;
	}

	public void setVideo_auth_text(String video_auth_text) {
		this.video_auth_text = video_auth_text;
	}

	// 主播认证状态 0=关闭 1=开通
	private int anchor_auth;

	public int getAnchor_auth() {
		return anchor_auth;
	}

	public void setAnchor_auth(int anchor_auth) {
		this.anchor_auth = anchor_auth;
	}

	private List<AppMenu> menus;

	public List<AppMenu> getMenus() {
		return menus;
	}

	public void setMenus(List<AppMenu> menus) {
		this.menus = menus;
	}

	private UserItem gold_info;//金币汇率

	/**
	 * Unlike getDiamond_info below, this getter has no fallback and returns null when gold_info
	 * was never set.
	 */
	public UserItem getGold_info() {
		return gold_info;
	}

	public void setGold_info(UserItem gold_info) {
		this.gold_info = gold_info;
	}

	//钻石汇率
	private UserItem diamond_info;

	/**
	 * Never returns null. The first call on an object without diamond_info stores a new empty
	 * UserItem in the field and returns it, so this getter changes state. Later calls return that
	 * same instance. setDiamond_info(null) clears it only until the next get creates another.
	 */
	public UserItem getDiamond_info() {
		//代码容错处理
		if(null == diamond_info){
			diamond_info = new UserItem();
		}
		return diamond_info;
	}

	public void setDiamond_info(UserItem diamond_info) {
		this.diamond_info = diamond_info;
	}

	//user_type 0正常用户 1主播 2主播
	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String mobile;

	/**
	 * Overrides the BaseProtocol accessor, so a call through either type reads this class's own
	 * mobile field. setMobile below writes the same field.
	 */
	@Override
	public String getMobile() {
		return mobile;
	}

	@Override
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private boolean anchor;	//是否主播

	public boolean isAnchor() {
		return anchor;
	}

	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	private int live_status;	//直播状态 1.直播中

	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	/**
	 * True only for live_status 1. The default 0 and any other code read as not live.
	 */
	public boolean isLiving(){ return  live_status == 1;}

	private String income;

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	private String location_text;

	public String getLocation_text() {
		return location_text;
	}

	public void setLocation_text(String location_text) {
		this.location_text = location_text;
	}

	private String age_text;

	public String getAge_text() {
		return age_text;
	}

	public void setAge_text(String age_text) {
		this.age_text = age_text;
	}

	private String height_text;

	public String getHeight_text() {
		return height_text;
	}

	public void setHeight_text(String height_text) {
		this.height_text = height_text;
	}

	private String weight_text;

	public String getWeight_text() {
		return weight_text;
	}

	public void setWeight_text(String weight_text) {
		this.weight_text = weight_text;
	}

	private String physique;

	public String getPhysique() {
		return physique;
	}

	public void setPhysique(String physique) {
		this.physique = physique;
	}

	private String attractive_part;

	public String getAttractive_part() {
		return attractive_part;
	}

	public void setAttractive_part(String attractive_part) {
		this.attractive_part = attractive_part;
	}

	private String education;

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	private String car;

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	private String house;

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	private String living;

	public String getLiving() {
		return living;
	}

	public void setLiving(String living) {
		this.living = living;
	}

	/**
	 * is_black and blacking, further down, are two independent flags with their own accessors.
	 * Nothing in this class links or syncs them.
	 */
	private boolean is_black; //是否拉黑

	public boolean isIs_black() {
		return is_black;
	}

	public void setIs_black(boolean is_black) {
		this.is_black = is_black;
	}

	private String cohabitation; // 户口

	public String getCohabitation() {
		return cohabitation;
	}

	public void setCohabitation(String cohabitation) {
		this.cohabitation = cohabitation;
	}

	private String appointment; //星座

	public String getAppointment() {
		return appointment;
	}

	public void setAppointment(String appointment) {
		this.appointment = appointment;
	}

	private String drink;

	public String getDrink() {
		return drink;
	}

	public void setDrink(String drink) {
		this.drink = drink;
	}

	private String smoke;

	public String getSmoke() {
		return smoke;
	}

	public void setSmoke(String smoke) {
		this.smoke = smoke;
	}

	private String cook;

	public String getCook() {
		return cook;
	}

	public void setCook(String cook) {
		this.cook = cook;
	}

	private UserTag personal_tags;

	public UserTag getPersonal_tags() {
		return personal_tags;
	}

	public void setPersonal_tags(UserTag personal_tags) {
		this.personal_tags = personal_tags;
	}

	private UserTag sports;

	public UserTag getSports() {
		return sports;
	}

	public void setSports(UserTag sports) {
		this.sports = sports;
	}

	private UserTag musics;

	public UserTag getMusics() {
		return musics;
	}

	public void setMusics(UserTag musics) {
		this.musics = musics;
	}

	private UserTag foots;

	public UserTag getFoots() {
		return foots;
	}

	public void setFoots(UserTag foots) {
		this.foots = foots;
	}

	private UserTag movies;

	public UserTag getMovies() {
		return movies;
	}

	public void setMovies(UserTag movies) {
		this.movies = movies;
	}

	private UserTag books;

	public UserTag getBooks() {
		return books;
	}

	public void setBooks(UserTag books) {
		this.books = books;
	}

	private UserTag tours;

	public UserTag getTours() {
		return tours;
	}

	public void setTours(UserTag tours) {
		this.tours = tours;
	}

	private boolean blacking;

	public boolean isBlacking() {
		return blacking;
	}

	public void setBlacking(boolean blacking) {
		this.blacking = blacking;
	}

	/**
	 * Read by isCanRing with inverted sense: 0 means ringing is allowed.
	 */
	private int can_ring;

	/**
	 * True when can_ring is 0, which is also the default, so an object whose data never set
	 * can_ring reports that it can ring. Any non-zero value, such as 1 or -1, gives false.
	 */
	public boolean isCanRing() {
		return can_ring == 0;
	}

	public int getCan_ring() {
		return can_ring;
	}

	public void setCan_ring(int can_ring) {
		this.can_ring = can_ring;
	}

	/**
	 * Stored as passed and not defaulted, so getAlbums returns null when the value was never set,
	 * rather than an empty list.
	 */
	private List<Album> albums;

	public List<Album> getAlbums() {
		return albums;
	}

	public void setAlbums(List<Album> albums) {
		this.albums = albums;
	}

	// 用户礼物架
	private List<Gift> user_gifts;

	public List<Gift> getUser_gifts() {
		return user_gifts;
	}

	public void setUser_gifts(List<Gift> user_gifts) {
		this.user_gifts = user_gifts;
	}

	private boolean is_bind_weixin;

	public boolean isIs_bind_weixin() {
		return is_bind_weixin;
	}

	public void setIs_bind_weixin(boolean is_bind_weixin) {
		this.is_bind_weixin = is_bind_weixin;
	}

	private boolean is_bind_mobile;

	public boolean isIs_bind_mobile() {
		return is_bind_mobile;
	}

	public void setIs_bind_mobile(boolean is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	private String weixin_nickname;

	public String getWeixin_nickname() {
		return weixin_nickname;
	}

	public void setWeixin_nickname(String weixin_nickname) {
		this.weixin_nickname = weixin_nickname;
	}

	/**
	 * 是否隐藏礼物 1：隐藏 0：显示
	 */
	private int hidden_gift;
	/**
	 * 是否隐藏财富 1：隐藏 0：显示
	 */
	private int hidden_fraction;
	/**
	 * 是否开启视频聊天 【0关闭 1开启】
	 */
	private int dialog_video_status;
	/**
	 * 是否开启音频聊天 【0关闭 1开启】
	 */
	private int dialog_audio_status;

	public int getHidden_gift() {
		return hidden_gift;
	}

	public void setHidden_gift(int hidden_gift) {
		this.hidden_gift = hidden_gift;
	}

	public int getHidden_fraction() {
		return hidden_fraction;
	}

	public void setHidden_fraction(int hidden_fraction) {
		this.hidden_fraction = hidden_fraction;
	}

	public int getDialog_audio_status() {
		return dialog_audio_status;
	}

	public void setDialog_audio_status(int dialog_audio_status) {
		this.dialog_audio_status = dialog_audio_status;
	}

	public int getDialog_video_status() {
		return dialog_video_status;
	}

	public void setDialog_video_status(int dialog_video_status) {
		this.dialog_video_status = dialog_video_status;
	}

	private int gift_total_num;
	private int user_gift_num;

	public int getUser_gift_num() {
		return user_gift_num;
	}

	public void setUser_gift_num(int user_gift_num) {
		this.user_gift_num = user_gift_num;
	}

	public int getGift_total_num() {
		return gift_total_num;
	}

	public void setGift_total_num(int gift_total_num) {
		this.gift_total_num = gift_total_num;
	}

	private UserTag distance_matching_info;
	private UserTag meet_matching_info;

	public UserTag getDistance_matching_info() {
		return distance_matching_info;
	}

	public void setDistance_matching_info(UserTag distance_matching_info) {
		this.distance_matching_info = distance_matching_info;
	}

	public UserTag getMeet_matching_info() {
		return meet_matching_info;
	}

	public void setMeet_matching_info(UserTag meet_matching_info) {
		this.meet_matching_info = meet_matching_info;
	}

	private String audio_url;
	private int audio_duration;
	private int audio_like_num;
	private boolean is_like_audio;

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public int getAudio_duration() {
		return audio_duration;
	}

	public void setAudio_duration(int audio_duration) {
		this.audio_duration = audio_duration;
	}

	public int getAudio_like_num() {
		return audio_like_num;
	}

	public void setAudio_like_num(int audio_like_num) {
		this.audio_like_num = audio_like_num;
	}

	public boolean isIs_like_audio() {
		return is_like_audio;
	}

	public void setIs_like_audio(boolean is_like_audio) {
		this.is_like_audio = is_like_audio;
	}

	/**
	 * 是否隐藏我的守护
	 */
	private int hidden_my_guard;

	/**
	 * This method and the two after it test for exactly 1. A stored 0, 2 or -1 reads as not
	 * hidden.
	 */
	public boolean isHiddenMyGuard() {
		return hidden_my_guard == 1;
	}
	public boolean isHiddenGift() {
		return hidden_gift == 1;
	}

	public boolean isHiddenFraction() {
		return hidden_fraction == 1;
	}

	/**
	 * True only for dialog_video_status 1, whereas getCallType reports "video" for every non-zero
	 * value. The two agree only while the field holds 0 or 1.
	 */
	public boolean isVideoOpen() {
		return dialog_video_status == 1;
	}

	/**
	 * True only for dialog_audio_status 1. getCallType and isAudio do not read this field; they
	 * look only at dialog_video_status.
	 */
	public boolean isAudioOpen() {
		return dialog_audio_status == 1;
	}

	/**
	 * getLiveInfo returns either this field or fortune_level_info below, depending on sex.
	 */
	private Level charm_level_info;//魅力等级信息
	private Level fortune_level_info;//财富等级信息
	/**
	 * getLiveInfo does not read this field. It is reached only through getLive_level_info and
	 * setLive_level_info.
	 */
	private Level live_level_info;

	public Level getCharm_level_info() {
		return charm_level_info;
	}

	public void setCharm_level_info(Level charm_level_info) {
		this.charm_level_info = charm_level_info;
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

	/**
	 * Returns fortune_level_info when sex is 1, and charm_level_info for any other value,
	 * including the default -1. live_level_info is never chosen, and the chosen field may itself
	 * be null.
	 */
	public Level getLiveInfo(){
		return sex == 1 ? fortune_level_info : charm_level_info;
	}

	private IntimacyInfo intimacy_info; //亲密度信息

	public IntimacyInfo getIntimacy_info() {
		return intimacy_info;
	}

	public void setIntimacy_info(IntimacyInfo intimacy_info) {
		this.intimacy_info = intimacy_info;
	}

	private int audio_status;//审核状态 【0 审核中 1 通过 2 不通过】

	public int getAudio_status() {
		return audio_status;
	}

	public void setAudio_status(int audio_status) {
		this.audio_status = audio_status;
	}

	private String audio_status_text;

	public String getAudio_status_text() {
		return audio_status_text;
	}

	public void setAudio_status_text(String audio_status_text) {
		this.audio_status_text = audio_status_text;
	}

	/**
	 * //真人认证入口跳转
	 */
	private String real_person_auth_text;

	public String getReal_person_auth_text() {
		return real_person_auth_text;
	}

	public void setReal_person_auth_text(String real_person_auth_text) {
		this.real_person_auth_text = real_person_auth_text;
	}

	public String getLive_level_text() {
		return live_level_text;
	}

	public void setLive_level_text(String live_level_text) {
		this.live_level_text = live_level_text;
	}

	private String live_level_text;

	/**
	 * 聊天背景图
	 */
	private String chat_background_url;

	/**
	 * 聊天背景图
	 */
	public String getChat_background_url() {
		return chat_background_url;
	}

	/**
	 * 聊天背景图
	 */
	public void setChat_background_url(String chat_background_url) {
		this.chat_background_url = chat_background_url;
	}

	/**
	 * 是否可以响铃
	 */
	private boolean is_ringed;

	/**
	 * Independent of can_ring and isCanRing: setting one leaves the other unchanged.
	 */
	public boolean isIs_ringed() {
		return is_ringed;
	}

	public void setIs_ringed(boolean is_ringed) {
		this.is_ringed = is_ringed;
	}

	private UserDynamic newest_feed;

	public UserDynamic getNewest_feed() {
		return newest_feed;
	}

	public void setNewest_feed(UserDynamic newest_feed) {
		this.newest_feed = newest_feed;
	}

	/**
	 * 费用描述
	 */
	private String cost;

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	private String noble_icon_url;

	public String getNoble_icon_url() {
		return noble_icon_url;
	}

	public void setNoble_icon_url(String noble_icon_url) {
		this.noble_icon_url = noble_icon_url;
	}

	/**
	 * Falls back to noble_icon_url when full_noble_icon_url is null or empty. For example, full
	 * null with noble "n.png" returns "n.png", while full "f.png" returns "f.png" whatever noble
	 * holds. If both are empty, the stored noble_icon_url is returned, possibly null. The copy
	 * constructor reads through this getter, so the fallback is baked into copies.
	 */
	public String getFull_noble_icon_url() {
		if(TextUtils.isEmpty(full_noble_icon_url)) return noble_icon_url;
		return full_noble_icon_url;
	}

	public void setFull_noble_icon_url(String full_noble_icon_url) {
		this.full_noble_icon_url = full_noble_icon_url;
	}

	private GuardInfo guard_info;

	public GuardInfo getGuard_info() {
		return guard_info;
	}

	public void setGuard_info(GuardInfo guard_info) {
		this.guard_info = guard_info;
	}

	/**
	 * 定位信息开关 0.显示，1.隐藏
	 */
	private int hidden_location;
	/**
	 * 守护信息开关 0.显示，1.隐藏
	 */
	private int hidden_guard;
	/**
	 * 访客信息开关 0.显示，1.隐藏
	 */
	private int hidden_visit;
	/**
	 * 入场信息开关 0.显示，1.隐藏
	 */
	private int hidden_enter;

	public int getHidden_location() {
		return hidden_location;
	}

	public void setHidden_location(int hidden_location) {
		this.hidden_location = hidden_location;
	}

	public int getHidden_guard() {
		return hidden_guard;
	}

	public void setHidden_guard(int hidden_guard) {
		this.hidden_guard = hidden_guard;
	}

	public int getHidden_visit() {
		return hidden_visit;
	}

	public void setHidden_visit(int hidden_visit) {
		this.hidden_visit = hidden_visit;
	}

	public int getHidden_enter() {
		return hidden_enter;
	}

	public void setHidden_enter(int hidden_enter) {
		this.hidden_enter = hidden_enter;
	}

	private int close_chat_matching;
	//close_chat_matching = 0.开启 1.关闭
	public int getClose_chat_matching() {
		return close_chat_matching;
	}
	public void setClose_chat_matching(int close_chat_matching) {
		this.close_chat_matching = close_chat_matching;
	}

	private int guard_status;
	//1开启 0关闭
	public int getGuard_status() {
		return guard_status;
	}
	public void setGuard_status(int guard_status) {
		this.guard_status = guard_status;
	}

	/**
	 * 匿名状态，0为可使用，1为使用中
	 */
	private int anonymous_status;
	/**
	 * 邀请码
	 */
	private String invitation_code;
	/**
	 * 完善资料引导下一步
	 */
	private String next_step;

	public int getAnonymous_status() {
		return anonymous_status;
	}

	public void setAnonymous_status(int anonymous_status) {
		this.anonymous_status = anonymous_status;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	public String getNext_step() {
		return next_step;
	}

	public void setNext_step(String next_step) {
		this.next_step = next_step;
	}
	private boolean hidden_dialog_icon;

	public boolean isHidden_dialog_icon() {
		return hidden_dialog_icon;
	}

	public void setHidden_dialog_icon(boolean hidden_dialog_icon) {
		this.hidden_dialog_icon = hidden_dialog_icon;
	}

	private String praise_num;

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	private int new_feed_notice_num;

	public int getNew_feed_notice_num() {
		return new_feed_notice_num;
	}

	public void setNew_feed_notice_num(int new_feed_notice_num) {
		this.new_feed_notice_num = new_feed_notice_num;
	}

	private String intimacy_num;

	public String getIntimacy_num() {
		return intimacy_num;
	}

	public void setIntimacy_num(String intimacy_num) {
		this.intimacy_num = intimacy_num;
	}

	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	private boolean guide_ring;

	public boolean isGuide_ring() {
		return guide_ring;
	}

	public void setGuide_ring(boolean guide_ring) {
		this.guide_ring = guide_ring;
	}

	private boolean guide_follow;

	public boolean isGuide_follow() {
		return guide_follow;
	}

	public void setGuide_follow(boolean guide_follow) {
		this.guide_follow = guide_follow;
	}

	/**
	 * Kept as a String, so checks against the codes in its comment must compare string values such
	 * as "1", not ints.
	 */
	private String select_tab;//1:顺眼模式 2:精准定位

	public String getSelect_tab() {
		return select_tab;
	}

	public void setSelect_tab(String select_tab) {
		this.select_tab = select_tab;
	}

	/**
	 * 0：正常，1：注销，2：封禁，3：永久封禁，4：管理员封禁
	 */
	private String status_text;

	/**
	 * Display text paired with status. isSealAccount reads the integer status and ignores this
	 * string.
	 */
	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	/**
	 * 0：正常，1：注销，2：封禁，3：永久封禁，4：管理员封禁
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getChat_noble_icon_url() {
		return chat_noble_icon_url;
	}

	/**
	 * Returns the same stored value as getChat_noble_icon_url, with no fallback when it is empty.
	 * serialize=false stops fastjson from writing a second property holding that value.
	 */
	@JSONField(serialize = false)
	public String getChat_noble_icon_url_empty() {
		return chat_noble_icon_url;
	}

	public void setChat_noble_icon_url(String chat_noble_icon_url) {
		this.chat_noble_icon_url = chat_noble_icon_url;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private boolean is_operator; //是否运营

	public boolean isIs_operator() {
		return is_operator;
	}

	public void setIs_operator(boolean is_operator) {
		this.is_operator = is_operator;
	}

	/**
	 * True for status 2 or 4 only. Codes 0, 1, 3 and any other value give false, so code that must
	 * react to other states has to read getStatus directly.
	 */
	public boolean isSealAccount() {
		return status == 2 || status == 4;
	}

	private String click_url;

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	/**
	 * 1：正常（开启）0：关闭
	 */
	private int backend_notify_status;

	public int getBackend_notify_status() {
		return backend_notify_status;
	}

	public void setBackend_notify_status(int backend_notify_status) {
		this.backend_notify_status = backend_notify_status;
	}

	/**
	 * 通知声音状态:1 开启 0 关闭
	 */
	private int notify_sound_status;

	public int getNotify_sound_status() {
		return notify_sound_status;
	}

	public void setNotify_sound_status(int notify_sound_status) {
		this.notify_sound_status = notify_sound_status;
	}

	/**
	 * 通知震动状态:1 开启 0 关闭
	 */
	private int notify_vibration_status;

	public int getNotify_vibration_status() {
		return notify_vibration_status;
	}

	public void setNotify_vibration_status(int notify_vibration_status) {
		this.notify_vibration_status = notify_vibration_status;
	}

	private String visit_num_text;

	public String getVisit_num_text() {
		return visit_num_text;
	}

	public void setVisit_num_text(String visit_num_text) {
		this.visit_num_text = visit_num_text;
	}

	/**
	 * 是否头像及相册模糊
	 */
	private boolean is_blur;

	public boolean isIs_blur() {
		return is_blur;
	}

	public void setIs_blur(boolean is_blur) {
		this.is_blur = is_blur;
	}

	public int getHidden_my_guard() {
		return hidden_my_guard;
	}

	public void setHidden_my_guard(int hidden_my_guard) {
		this.hidden_my_guard = hidden_my_guard;
	}

	private int close_receive_ball; //互动游戏倾听卡按钮开关

	public int getClose_receive_ball() {
		return close_receive_ball;
	}

	public void setClose_receive_ball(int close_receive_ball) {
		this.close_receive_ball = close_receive_ball;
	}

	/**
	 * 封面视频认证状态：0审核中，1通过，2拒绝
	 */
	private int cover_status;

	public int getCover_status() {
		return cover_status;
	}

	public void setCover_status(int cover_status) {
		this.cover_status = cover_status;
	}

	public String getNoble_frame_url() {
		return noble_frame_url;
	}

	public void setNoble_frame_url(String noble_frame_url) {
		this.noble_frame_url = noble_frame_url;
	}

	private int hidden_ranking;

	public int getHidden_ranking() {
		return hidden_ranking;
	}

	public void setHidden_ranking(int hidden_ranking) {
		this.hidden_ranking = hidden_ranking;
	}

	/**
	 * 聊天免费次数剩余
	 */
	private String free_chat_num_text;

	public String getFree_chat_num_text() {
		return free_chat_num_text;
	}

	public void setFree_chat_num_text(String free_chat_num_text) {
		this.free_chat_num_text = free_chat_num_text;
	}

	private int free_chat_num;

	public int getFree_chat_num() {
		return free_chat_num;
	}

	public void setFree_chat_num(int free_chat_num) {
		this.free_chat_num = free_chat_num;
	}

	private String cover_video_oss_url;

	public String getCover_video_oss_url() {
		return cover_video_oss_url;
	}

	public void setCover_video_oss_url(String cover_video_oss_url) {
		this.cover_video_oss_url = cover_video_oss_url;
	}
	//0：待审核 1：审核通过 2：审核未通过
	private String cover_status_text;

	public String getCover_status_text() {
		return cover_status_text;
	}

	public void setCover_status_text(String cover_status_text) {
		this.cover_status_text = cover_status_text;
	}

	private List<Menu> setting_menus;

	public List<Menu> getSetting_menus() {
		return setting_menus;
	}
	public void setSetting_menus(List<Menu> setting_menus) {
		this.setting_menus = setting_menus;
	}

	private List<Menu> account_security_menus;
	public List<Menu> getAccount_security_menus() {
		return account_security_menus;
	}
	public void setAccount_security_menus(List<Menu> account_security_menus) {
		this.account_security_menus = account_security_menus;
	}

	//视频女神认证状态：0未申请，1审核中，2审核通过，3拒绝
	private int video_goddess_status;
	public int getVideo_goddess_status() {
		return video_goddess_status;
	}
	public void setVideo_goddess_status(int video_goddess_status) {
		this.video_goddess_status = video_goddess_status;
	}

	//视频女神认证状态文案
	private String video_goddess_status_text;
	public String getVideo_goddess_status_text() {
		return video_goddess_status_text;
	}
	public void setVideo_goddess_status_text(String video_goddess_status_text) {
		this.video_goddess_status_text = video_goddess_status_text;
	}

	//资料认证状态, 0:未认证, 1:审核中, 2:拒绝
	private int profile_status;
	public int getProfile_status() {
		return profile_status;
	}
	public void setProfile_status(int profile_status) {
		this.profile_status = profile_status;
	}

	private String profile_status_text;

	public String getProfile_status_text() {
		return profile_status_text;
	}

	public void setProfile_status_text(String profile_status_text) {
		this.profile_status_text = profile_status_text;
	}

	private String video_goddess_tips;
	public String getVideo_goddess_tips() {
		return video_goddess_tips;
	}

	public void setVideo_goddess_tips(String video_goddess_tips) {
		this.video_goddess_tips = video_goddess_tips;
	}

	//相册状态，0:待审核，1:通过
	private int album_status;
	public int getAlbum_status() {
		return album_status;
	}

	public void setAlbum_status(int album_status) {
		this.album_status = album_status;
	}

	/**
	 * 相册状态
	 */
	private String album_status_text;

	public String getAlbum_status_text() {
		return album_status_text;
	}

	public void setAlbum_status_text(String album_status_text) {
		this.album_status_text = album_status_text;
	}

	/**
	 * 在线状态
	 */
	private int online_status;

	public int getOnline_status() {
		return online_status;
	}

	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}

	private String online_status_text;

	public String getOnline_status_text() {
		return online_status_text;
	}

	public void setOnline_status_text(String online_status_text) {
		this.online_status_text = online_status_text;
	}

	private String chat_placeholder;
	public String getChat_placeholder() {
		return chat_placeholder;
	}

	public void setChat_placeholder(String chat_placeholder) {
		this.chat_placeholder = chat_placeholder;
	}

	private String home_city_name;
	public String getHome_city_name() {
		return home_city_name;
	}
	public void setHome_city_name(String home_city_name) {
		this.home_city_name = home_city_name;
	}

	private String home_province_name;
	public String getHome_province_name() {
		return home_province_name;
	}
	public void setHome_province_name(String home_province_name) {
		this.home_province_name = home_province_name;
	}

	private ChatTag chat_tag;
	public ChatTag getChat_tag() {
		return chat_tag;
	}
	public void setChat_tag(ChatTag chat_tag) {
		this.chat_tag = chat_tag;
	}

	private NewbieTaskGuide newbie_task_guide;
	public NewbieTaskGuide getNewbie_task_guide() {
		return newbie_task_guide;
	}
	public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
		this.newbie_task_guide = newbie_task_guide;
	}

	//0:无惩罚状态 1:不可消除踢人 2：可以消除（有2个条件，1 是发的没通过，有没触发自动取消 2 是点过驳回重写）
	private String punish_free_num_text;
	public String getPunish_free_num_text() {
		return punish_free_num_text;
	}
	public void setPunish_free_num_text(String punish_free_num_text) {
		this.punish_free_num_text = punish_free_num_text;
	}

	private String kick_surplus_num_text;
	public String getKick_surplus_num_text() {
		return kick_surplus_num_text;
	}
	public void setKick_surplus_num_text(String kick_surplus_num_text) {
		this.kick_surplus_num_text = kick_surplus_num_text;
	}

	private boolean can_kick;
	public boolean isCan_kick() {
		return can_kick;
	}
	public void setCan_kick(boolean can_kick) {
		this.can_kick = can_kick;
	}

	private InfoCard business_card_info;
	public InfoCard getBusiness_card_info() {
		return business_card_info;
	}
	public void setBusiness_card_info(InfoCard business_card_info) {
		this.business_card_info = business_card_info;
	}

	private GuideProfileInfo guide_complete_profile_info; //完成度引导
	public GuideProfileInfo getGuide_complete_profile_info() {
		return guide_complete_profile_info;
	}
	public void setGuide_complete_profile_info(GuideProfileInfo guide_complete_profile_info) {
		this.guide_complete_profile_info = guide_complete_profile_info;
	}

	private String guide_complete_data_text;
	public String getGuide_complete_data_text() {
		return guide_complete_data_text;
	}
	public void setGuide_complete_data_text(String guide_complete_data_text) {
		this.guide_complete_data_text = guide_complete_data_text;
	}

	private String noble_client_url;
	public String getNoble_client_url() {
		return noble_client_url;
	}
	public void setNoble_client_url(String noble_client_url) {
		this.noble_client_url = noble_client_url;
	}


	//用户tag
	private TagInfo tag;

	/**
	 * Separate from getTags/setTags near the top, which hold a Tag object. This field and id_tag,
	 * room_tag and supper_star_tag are all distinct TagInfo values, each with its own accessors.
	 */
	public TagInfo getTag() {
		return tag;
	}

	public void setTag(TagInfo tag) {
		this.tag = tag;
	}

	/**
	 * Creates a fresh Room and copies five values into it: avatar URL, nickname, remark, following
	 * and id, the last as user_id. Noble, family, status and every other field stay behind. The
	 * remark is copied raw, not through getShowName, and each call returns a new, independent
	 * Room.
	 */
	public Room toRoom() {
		Room room = new Room();
		room.setAvatar_url(avatar_url);
		room.setNickname(nickname);
		room.setRemark(remark);
		room.setFollowing(following);
		room.setUser_id(id);
		return room;
	}

	//更新用户资料
	private GuideProfile guide_update_profile;

	public boolean isShow_audio_guide() {
		return show_audio_guide;
	}

	public void setShow_audio_guide(boolean show_audio_guide) {
		this.show_audio_guide = show_audio_guide;
	}

	//更新用户语音资料的引导
	private boolean show_audio_guide;
	private String sub_avatar_title; //认证头像副标题
	private String sub_album_title; //生活相册副标题
	private String sub_audio_title; //自我介绍副标题
	private String sub_base_profile_title; //基础资料副标题
	private String chat_list_noble_icon_url;
	private TaskGuide task_guide;

	public TaskGuide getTask_guide() {
		return task_guide;
	}

	public void setTask_guide(TaskGuide task_guide) {
		this.task_guide = task_guide;
	}

	 private int new_follow_me_num;

 	 public int getNew_follow_me_num() {
		 return new_follow_me_num;
	 }

	public void setNew_follow_me_num(int new_follow_me_num) {
		this.new_follow_me_num = new_follow_me_num;
	}

	//视频约会好友分课
	private int video_dating_price;
	private String video_dating_price_text;
	private int video_dating_score;
	private String profile_nickname_color;
	private TagInfo id_tag;
	private int menu_waring_status; //0.无警告 1.有警告

	public int getVideo_dating_price() {
		return video_dating_price;
	}

	public void setVideo_dating_price(int video_dating_price) {
		this.video_dating_price = video_dating_price;
	}

	public String getVideo_dating_price_text() {
		return video_dating_price_text;
	}

	public void setVideo_dating_price_text(String video_dating_price_text) {
		this.video_dating_price_text = video_dating_price_text;
	}

	public int getVideo_dating_score() {
		return video_dating_score;
	}

	public void setVideo_dating_score(int video_dating_score) {
		this.video_dating_score = video_dating_score;
	}

	public String getProfile_nickname_color() {
		return profile_nickname_color;
	}

	public void setProfile_nickname_color(String profile_nickname_color) {
		this.profile_nickname_color = profile_nickname_color;
	}

	public TagInfo getId_tag() {
		return id_tag;
	}

	public void setId_tag(TagInfo id_tag) {
		this.id_tag = id_tag;
	}

	public int getMenu_waring_status() {
		return menu_waring_status;
	}

	public void setMenu_waring_status(int menu_waring_status) {
		this.menu_waring_status = menu_waring_status;
	}

	private String sub_nickname;	//副昵称

	public String getSub_nickname() {
		return sub_nickname;
	}

	public void setSub_nickname(String sub_nickname) {
		this.sub_nickname = sub_nickname;
	}

	private String visit_tag;

	public String getVisit_tag() {
		return visit_tag;
	}
	public void setVisit_tag(String visit_tag) {
		this.visit_tag = visit_tag;
	}

	private TagInfo room_tag;

	public TagInfo getRoom_tag() {
		return room_tag;
	}

	public void setRoom_tag(TagInfo room_tag) {
		this.room_tag = room_tag;
	}
	private TagInfo supper_star_tag; //超级明星 tag
	private List<TagInfo> week_rank_tags; //周榜Tag
	private String super_number;
	public TagInfo getSupper_star_tag() {
		return supper_star_tag;
	}

	public void setSupper_star_tag(TagInfo supper_star_tag) {
		this.supper_star_tag = supper_star_tag;
	}

	public List<TagInfo> getWeek_rank_tags() {
		return week_rank_tags;
	}

	public void setWeek_rank_tags(List<TagInfo> week_rank_tags) {
		this.week_rank_tags = week_rank_tags;
	}

	public String getSuper_number() {
		return super_number;
	}

	public void setSuper_number(String super_number) {
		this.super_number = super_number;
	}

	private String nameplate_url;

	public String getNameplate_url() {
		return nameplate_url;
	}
	public void setNameplate_url(String nameplate_url) {
		this.nameplate_url = nameplate_url;
	}

	private boolean is_greet; //true 打过招呼 false 未打招呼
	public boolean isIs_greet() {
		return is_greet;
	}

	public void setIs_greet(boolean is_greet) {
		this.is_greet = is_greet;
	}

	private List<String> chat_top_tags; //聊天详情页标签 视频/音频/聊天
	public List<String> getChat_top_tags() {
		return chat_top_tags;
	}

	public void setChat_top_tags(List<String> chat_top_tags) {
		this.chat_top_tags = chat_top_tags;
	}

	private ChatRewardGuide chat_reward_guide; //聊天打赏引导
	public ChatRewardGuide getChat_reward_guide() {
		return chat_reward_guide;
	}

	public void setChat_reward_guide(ChatRewardGuide chat_reward_guide) {
		this.chat_reward_guide = chat_reward_guide;
	}

	private String anti_fraud_tip; //反诈提示
	public String getAnti_fraud_tip() {
		return anti_fraud_tip;
	}

	public void setAnti_fraud_tip(String anti_fraud_tip) {
		this.anti_fraud_tip = anti_fraud_tip;
	}

	private RealPersonInfo real_person_info;

	public RealPersonInfo getReal_person_info() {
		return real_person_info;
	}

	public void setReal_person_info(RealPersonInfo real_person_info) {
		this.real_person_info = real_person_info;
	}

	private String cover_tips;

	//有封面视频的，并且cover_status=1的 弹这个提示
	public String getCover_tips() {
		// Returns the field as stored. The display condition in the comment above is not checked
		// here, so callers must test cover_status and the cover fields themselves.
		return cover_tips;
	}

	public void setCover_tips(String cover_tips) {
		this.cover_tips = cover_tips;
	}

	private boolean is_visitor;

	public boolean isIs_visitor() {
		return is_visitor;
	}

	public void setIs_visitor(boolean is_visitor) {
		this.is_visitor = is_visitor;
	}

	private boolean is_active_visitor;

	public boolean isIs_active_visitor() {
		return is_active_visitor;
	}

	public void setIs_active_visitor(boolean is_active_visitor) {
		this.is_active_visitor = is_active_visitor;
	}

	private String visitor_active_at_text;

	public String getVisitor_active_at_text() {
		return visitor_active_at_text;
	}

	public void setVisitor_active_at_text(String visitor_active_at_text) {
		this.visitor_active_at_text = visitor_active_at_text;
	}

	//是否凭证
	private boolean is_possess;

	public boolean isIs_possess() {
		return is_possess;
	}

	public void setIs_possess(boolean is_possess) {
		this.is_possess = is_possess;
	}

	//徽章
	private List<Medals> medals;

	public List<Medals> getMedals() {
		return medals;
	}

	public void setMedals(List<Medals> medals) {
		this.medals = medals;
	}

	//是否显示快捷回复列表
	private boolean show_quick_reply;

	public boolean isShow_quick_reply() {
		return show_quick_reply;
	}

	public void setShow_quick_reply(boolean show_quick_reply) {
		this.show_quick_reply = show_quick_reply;
	}

	//消息列表支持快捷回复卡片,可以展示左滑回复按钮
	private boolean is_support_quick_reply;

	public boolean isIs_support_quick_reply() {
		return is_support_quick_reply;
	}

	public void setIs_support_quick_reply(boolean is_support_quick_reply) {
		this.is_support_quick_reply = is_support_quick_reply;
	}

	//踢人弹窗描述
	private String kick_tip;

	public String getKick_tip() {
		return kick_tip;
	}

	public void setKick_tip(String kick_tip) {
		this.kick_tip = kick_tip;
	}

	//禁言弹窗描述
	private String forbidden_tip;

	public String getForbidden_tip() {
		return forbidden_tip;
	}

	public void setForbidden_tip(String forbidden_tip) {
		this.forbidden_tip = forbidden_tip;
	}

	public String getEnter_svga_url() {
		return enter_svga_url;
	}

	public void setEnter_svga_url(String enter_svga_url) {
		this.enter_svga_url = enter_svga_url;
	}

	//更新用户昵称弹窗的标题
	private String nickname_guide;

	/**
	 * Also read by getEditName, which prefers this value over nickname whenever it is non-empty.
	 */
	public String getNickname_guide() {
		return nickname_guide;
	}

	public void setNickname_guide(String nickname_guide) {
		this.nickname_guide = nickname_guide;
	}

	private boolean is_near_user; //是否是有缘人

	public boolean isIs_near_user() {
		return is_near_user;
	}

	public void setIs_near_user(boolean is_near_user) {
		this.is_near_user = is_near_user;
	}

	private boolean is_free_close_matching;

	public boolean isIs_free_close_matching() {
		return is_free_close_matching;
	}

	public void setIs_free_close_matching(boolean is_free_close_matching) {
		this.is_free_close_matching = is_free_close_matching;
	}

	public int getVoice_room_role() {
		return voice_room_role;
	}

	public void setVoice_room_role(int voice_room_role) {
		this.voice_room_role = voice_room_role;
	}

	public int getMic_status() {
		return mic_status;
	}

	public void setMic_status(int mic_status) {
		this.mic_status = mic_status;
	}

	public boolean isCan_cancellation() {
		return can_cancellation;
	}

	public void setCan_cancellation(boolean can_cancellation) {
		this.can_cancellation = can_cancellation;
	}

	private String video_nickname_color;

	public String getVideo_nickname_color() {
		return video_nickname_color;
	}

	public void setVideo_nickname_color(String video_nickname_color) {
		this.video_nickname_color = video_nickname_color;
	}

	/**
	 * True for role 1, 2 or 3, so the default 0 means not in a family even when family holds an
	 * object. serialize=false keeps this derived flag out of written JSON.
	 */
	@JSONField(serialize = false)
	public boolean isInFamily() {
		return role == 1 || role == 2 || role == 3;
	}

	/**
	 * Exactly voice_room_role 3, so guests (2), listeners (1) and the default 0 are all excluded.
	 */
	public boolean isVoiceRoomManager(){//包括房主
		return voice_room_role == 3;
	}

	public boolean isVoiceRoomGuest(){
		return voice_room_role == 2;
	}

	public boolean isVoiceRoomListener(){
		return voice_room_role == 1;
	}

	public boolean isMicOpen(){
		return mic_status == 1;
	}

	/**
	 * Only role 2. isManager also accepts it, and isInFamily counts it as a member.
	 */
	public boolean isElder() {
		return role == 2;
	}


	/**
	 * Only role 1, the one value shared by isPatriarch, isManager and isInFamily.
	 */
	public boolean isPatriarch() {
		return role == 1;
	}

	// 是否是族长或长老
	public boolean isManager() {
		// Union of isPatriarch and isElder. Role 3 counts as in the family for isInFamily but is
		// not a manager here.
		return role == 1 || role == 2;
	}

	/**
	 * Exactly level 6. Level 7 and above are excluded here and counted by isEmperor instead.
	 */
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
	 * The only open-ended rank check: 7, 8 or any higher level all count. Each of the other rank
	 * methods matches a single value.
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

	/**
	 * Backed by chat_bg_url, declared at the end of the class. This is separate from
	 * chat_background_url, which has its own accessors further up.
	 */
	public String getChat_bg_url() {
		return chat_bg_url;
	}

	public void setChat_bg_url(String chat_bg_url) {
		this.chat_bg_url = chat_bg_url;
	}

	public String getSub_avatar_title() {
		return sub_avatar_title;
	}
	public void setSub_avatar_title(String sub_avatar_title) {
		this.sub_avatar_title = sub_avatar_title;
	}
	public String getSub_album_title() {
		return sub_album_title;
	}
	public void setSub_album_title(String sub_album_title) {
		this.sub_album_title = sub_album_title;
	}
	public String getSub_audio_title() {
		return sub_audio_title;
	}
	public void setSub_audio_title(String sub_audio_title) {
		this.sub_audio_title = sub_audio_title;
	}
	public String getSub_base_profile_title() {
		return sub_base_profile_title;
	}
	public void setSub_base_profile_title(String sub_base_profile_title) {
		this.sub_base_profile_title = sub_base_profile_title;
	}
	public String getChat_list_noble_icon_url() {
		return chat_list_noble_icon_url;
	}
	public void setChat_list_noble_icon_url(String chat_list_noble_icon_url) {
		this.chat_list_noble_icon_url = chat_list_noble_icon_url;
	}
	private String chat_bg_url;

	/**
	 * Backed by guide_update_profile, declared after toRoom. Returns null when nothing was set,
	 * with no default instance.
	 */
	public GuideProfile getGuide_update_profile() {
		return guide_update_profile;
	}

	public void setGuide_update_profile(GuideProfile guide_update_profile) {
		this.guide_update_profile = guide_update_profile;
	}
	/**
	 * Non-static inner class, so every instance holds a reference to an enclosing User, and
	 * outside code must create one as user.new GuideProfile(). Its four strings are plain stored
	 * values with no defaults or fallbacks.
	 */
	public class GuideProfile{
		//title"：" 输入，这样才能进行下一步哦",
		//"content": "完善更多资料,曝光度提高10倍~",
		//"click_url": "",
		//"button_content": "更新资料，探寻美好爱情"
		private String title;
		private String content;
		private String click_url;
		private String button_content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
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

		public String getButton_content() {
			return button_content;
		}

		public void setButton_content(String button_content) {
			this.button_content = button_content;
		}


	}

}
