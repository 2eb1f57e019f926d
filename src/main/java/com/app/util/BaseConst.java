/*
 * Collects the app's fixed key names, event and request numbers, server paths and link strings as
 * static fields, grouped by topic into nested classes, so other code can refer to a name instead
 * of repeating the text or number. Almost every field is a static final String or int set from a
 * literal, which Java treats as a compile-time constant and copies into each class that reads it,
 * so a changed value reaches only code that is recompiled. There are two exceptions. AGORA_APP_ID
 * is not final, so it is read afresh each time, and CHAT_VIBRATE_PATTERN is an array whose
 * elements stay writable. No class here declares a method or an instance field, so there is no
 * call order to respect and no shared state beyond those two fields.
 */
package com.app.util;

/**
 * BaseConst declares no constructor, so Java supplies a public no-argument one, but an instance
 * carries nothing of its own. Every member is reached through the class name, for example
 * BaseConst.API.API_GIFTS or BaseConst.EventBus.GOTO_HOME.
 */
public class BaseConst {

    /**
     * Unlike every other field in the class, this one has no final modifier. Any code may assign a
     * new value at run time, and each later read through BaseConst.AGORA_APP_ID sees the newest
     * assignment. Because it is not a compile-time constant, its text is not copied into the
     * classes that read it.
     */
    public static String AGORA_APP_ID = "YOUR_AGORA_APP_ID";

    /**
     * Held as text rather than a number, so comparisons are string comparisons. For example,
     * "2.0".equals("2.00") is false, and ordering two versions by compareTo compares characters,
     * not numeric values.
     */
    public static final String API_VERSION = "2.0";

    /**
     * Each value is its field name in lower case, for example CHAT_PRICE gives "chat_price" and
     * FAMILYCHAT_PERSONAL gives "familychat_personal". A key read back from stored or received
     * data can therefore be matched with equals against these constants. Changing a value changes
     * which entry the key points at.
     */
    public static class UserOption {
        /**
         * 接单设置
         */

        /**
         * 私聊批量价格leancloud 键值
         */
        public static final String CHAT_PRICE = "chat_price";
        /**
         * 语音聊天价格leancloud键值
         */
        public static final String AUDIO_PRICE = "audio_price";
        /**
         * 视频聊天价格leancloud键值
         */
        public static final String VIDEO_PRICE = "video_price";
        /**
         * 语音标签，在标签管理里
         */
        public static final String AUDIO_TAG = "audio_tag";
        /**
         * fusion 批量消息聊天
         */
        public static final String GROUPCHAT_BATCH = "groupchat_batch";
        /**
         * fusion 私聊消息
         */
        public static final String GROUPCHAT_PERSONAL = "groupchat_personal";
        /**
         * fusion 批量消息聊天成员
         */
        public static final String GROUPMEMBER_BATCH = "groupmember_batch";
        /**
         * fusion 家族批量消息聊天
         */
        public static final String FAMILYCHAT_BATCH = "familychat_batch";
        /**
         * fusion 家族私聊消息
         */
        public static final String FAMILYCHAT_PERSONAL = "familychat_personal";

    }

    /**
     * AUDIO and VIDEO are the only two call kinds named here. Text that arrives at run time, for
     * example parsed from a reply, is normally a different String object from these literals. It
     * has to be compared with equals rather than ==, and since equals is case-sensitive, "Audio"
     * matches neither.
     */
    public static class CallType {
        /**
         * 音频通话
         */
        public static final String AUDIO = "audio";
        /**
         * 视频通话
         */
        public static final String VIDEO = "video";
    }

    /**
     * Four style names. RECOMMEND and NEAR hold the same text as RingFrom.RECOMMEND and
     * RingFrom.NEAR, so a bare string such as "near" cannot show which of the two classes it was
     * taken from. The surrounding code has to keep that apart.
     */
    public static class HomeMenuStyle {
        public static final String RECOMMEND = "recommend";
        public static final String NEAR = "near";
        public static final String NEWSET = "newset";
        public static final String ARTHURY = "arthury";
    }

    public static class TipPopupStyle {
        public static final String JOIN_FAMILY_LIMIT = "join_family_limit";
        public static final String BLOCK_LOGIN = "block_login";
        public static final String FIRST_RECHARGE = "first_recharge";
    }

    /**
     * Six source names. FEED_COMMENT ("feed_comment") begins with the text of FEED ("feed"), so a
     * check such as value.startsWith(FEED) accepts both, while equals tells them apart.
     */
    public static class RingFrom {
        public static final String RECOMMEND = "recommend";
        public static final String FEED = "feed";
        public static final String ALBUM = "album";
        public static final String FEED_COMMENT = "feed_comment";
        public static final String PROFILE = "profile";
        public static final String NEAR = "near";
    }

    /**
     * The values are not uniform. Most are lower-case words joined by underscores, but FROM_LIVE
     * is "fromlive" with no separator, the transfer and member tags are the bare words "transfer"
     * and "member", and the four list tags FRIENDS, FOLLOW, FANS and DEARFRIENDS end in
     * "_fragment". GIFT holds "gift", the same text as Model.GIFT and ChatInputMenu.GIFT, so the
     * value alone does not reveal which set it came from.
     */
    public static class FromType {

        public static final String ADD_REMARK = "add_remark";

        public static final String FROM_LIVE = "fromlive";
        public static final String GIFT = "gift";
        //系统红包详情区分来源
        public static final String SEND_REDPACKET = "send_redpacket";
        // 从我的相册 进入个人相册
        public static final String FROM_ALBUM = "from_album";
        //语音贴页面
        public static final String FROM_AUDIO = "from_audio";
        //动态来源
        public static final String FROM_DYNAMIC = "from_dynamic";
        //用户信息
        public static final String USER_INFO = "user_info";

        //动态详情进入
        public static final String FROM_DYNAMIC_DETAIL = "from_dynamic_detail";

        // 转让
        public static final String FAMILY_ACTION_TRANSFER = "transfer";
        // 家族成员操作入口
        public static final String FAMILY_MEMBER = "member";
        //更改家族头像
        public static final String FAMILY_UPDATE_AVATAR = "family_update_avatar";
        //改名
        public static final String FAMILY_UPDATE_NICKNAME = "family_update_nickname";
        //退出
        public static final String FAMILY_EXIT = "family_exit";
        //解散
        public static final String FAMILY_DISSOLVE = "family_dissolve";
        //申请
        public static final String FAMILY_APPLY = "family_apply";
        // 临时好友修改
        public static final String CHANGE_FOLLOW = "change_follow";
        // 黑名单的修改
        public static final String CHANGE_BLACK = "change_black";
        //举报
        public static final String REPORT = "report";
        //取消
        public static final String CANCEL = "cancle";
        //关注好友列表-亲密
        public static final String FRIENDS = "friends_fragment";
        //-关注
        public static final String FOLLOW = "follow_fragment";
        //-粉丝
        public static final String FANS = "fans_fragment";
        //-贴心好友
        public static final String DEARFRIENDS = "dear_friend_fragment";
        //首页-加载所有推技
        public static final String ALL = "all";
        //从用户自己查看个人页进入
        public static final String LOOK_PERSON_INFO = "look_person_info";
        //邀请实名认证标志
        public static final String INVITATION_REAL_AUTH = "invitation_real_auth";
        //动态评论点击回复
        public static final String DYNAMIC_REPLY = "dynamic_reply";
        //动态评论复制内容
        public static final String DYNAMIC_COPY = "dynamic_copy";
        //动态评论删除
        public static final String DYNAMIC_DELETE = "dynamic_delete";
        //动态评论举报
        public static final String DYNAMIC_COMMENT_REPORT = "dynamic_comment_report";
        //动态举报
        public static final String DYNAMIC_REPORT = "dynamic_report";
        //设置置顶
        public static final String CHANGE_TOP_STATE = "setting_top";

    }

    /**
     * The codes are listed out of numeric order, but together they take every value from 14
     * through 33 exactly once, twenty codes in all. Code that tells results apart by these numbers
     * relies on that uniqueness, and 34 is the lowest value not yet taken. Some fields are written
     * public static final and others public final static; Java treats both orders as the same
     * modifiers.
     */
    public static class RequestCode {
        public static final int PREVIEW_IMAGE = 25;//图片预览
        public static final int IDENTITY_AUTHENTICATION_AVATAR = 24;//ID卡认证头像
        public static final int HOLD_IDENTITY_AUTHENTICATION = 23;//ID卡认证上传
        public static final int CHANGE_IMAGE = 22;//选择封面图片
        public final static int LIVING_PHOTO = 21;//直播间相册
        public final static int EDIT_AUDIO_TAG = 20;//编辑语音标签
        public final static int EDIT_OCCUPATION = 19;//编辑职业
        public final static int EDIT_TAGS = 18;//编辑个人标签
        public final static int EDIT_NICKNAME = 17;//编辑昵称
        public final static int EDIT_MONOLOGUE = 16;//编辑独白
        public final static int SELECT_IMAGE = 15;//选择图片
        public final static int SELECT_VIDEO = 14;//选择视频
        /**
         * From this line on the codes run 30, 27, 26, 29, 28 before continuing with 31, 32 and 33.
         * Checking the whole list, not just the neighbouring lines, is the only way to see which
         * numbers are free.
         */
        public final static int EDIT_REMARK = 30;//编辑备注请求码
        public final static int EDIT_ALBUM = 27;//批量修改相册权限请求码
        public static final int EDIT_INFO = 26;//修改资料
        public static final int GOTO_USER_DETAIL = 29;//进入用户详情
        public static final int SELECT_COMMONWORDS = 28;//选中的常用语
        public static final int AUDIO_QUICKREPLY_RESULT = 31;//音频通话快捷回复的结果
        public static final int RESULT_REALPERSON_AUTH = 32;//实人认证结果
        public static final int CREATE_VOICE_ROOM = 33;//创建厅语音
    }

    /**
     * EventBus 事件类型
     */
    public static class EventBus {
        /**
         * The three scroll states take the consecutive values 31, 32 and 33, in the order idle,
         * dragging, settling, and FRAGMENT_CLICK_REFRESH follows at 34. These numbers form a
         * separate space from RequestCode, where 31 to 33 name other things. An int on its own
         * therefore does not say which class it belongs to.
         */
        public static final int SCROLL_STATE_IDLE = 31;//录制页面滚动状态
        public static final int SCROLL_STATE_DRAGGING = 32;
        public final static int SCROLL_STATE_SETTLING = 33;
        /**
         * 点亮动态tab fragment
         */
        public final static int FRAGMENT_CLICK_REFRESH = 34;
        /**
         * 通知直播诞下更新未读消息。
         */
        public final static int UPDATE_UN_READ_COUNT = 10;
        public final static int DYNAMIC_UPDATE = 10;//动态信息
        /**
         * 关闭连环扔球
         */
        public static final int CLOSE_THROW_BALL = 21;
        /**
         * 显示[法贴消息]提示通知
         */
        public final static int SHOW_DYNAMIC_NOTICE_COUNT = 16;
        /**
         * 隐藏动态消息提示
         */
        public final static int HIDE_DYNAMIC_NOTICE_COUNT = 17;
        /**
         * 进入后台
         */
        public final static int APP_RECEPTION = 7;
        /**
         * 关闭快速匹配对话
         */
        public final static int CLOSE_SPEED_DATING = 6;
        /**
         * CLOSE_SPEED_DATING, APP_RECEPTION and this field are declared out of numeric order but
         * take 6, 7 and 8 between them. The low values 1 to 5 and 9 are not used by any field in
         * this class.
         */
        public final static int BACKEND_SPEED_DATING = 8;
        //刷新动态列表事件
        public static final int REFRESH_DYNAMIC_DATA = 18;
        //顯隱遊戲入口
        public final static int WAIT_THROW_BALL = 20;
        public final static int SHOW_DELAY_TOAST = 15;
        //家族签到成功
        public final static int REFRESH_FAMILY_SING_IN = 19;
        /**
         * Declared as a pair with the next line: 28 here and 29 for HIDE_F0LLOW_DYNAMIC_NOTICE.
         * Both identifiers must be written exactly as declared for a reference to compile.
         */
        public final static int SHOW_F0LLOW_DYNAMIC_NOTICE = 28;
        public final static int HIDE_F0LLOW_DYNAMIC_NOTICE = 29;
        /**
         * 礼物显示
         */
        public static final int MAIN_GIFT_VIEW_SHOW = 23;
        /**
         * 礼物隐藏
         */
        public static final int MAIN_GIFT_VIEW_HIDE = 24;
        /**
         * 礼物tab改变
         */
        public static final int MAIN_GIFT_VIEW_TAB_CHANGE = 25;
        public static final int UPDATE_CHAT_LIST = 24;
        /**
         * 更新消息免打扰设置
         */
        public static final int EVENT_UPDATE_DISTURB = 26;
        public static final int EVENT_CHANGE_TAB_CHAT = 27;
        public static final int UPDATE_HOME_MESSAGE = 30;//家族对象咨询红点
        /**
         * From here the values run without gaps from 37 up to 51 on CHAT_QUIK_REPLY_GUIDE. The
         * numbers 35 and 36 are not used by any field of this class, and 52 is the first value
         * above all of them.
         */
        public static final int SHOW_NEW_FANS_TIP = 37;
        public static final int HIDE_NEW_FANS_TIP = 38;
        public static final int UPDATE_PERSON_RED_TIP = 39;//展示个人中心上面的 红点
        public static final int DELETE_FAMILY_CHAT = 40;//删除家族聊天列表对象。
        public static final int HIDE_JOIN_FAMILY_TIP = 41;//隐藏
        public static final int VIDEO_CALL_HANG_UP = 42;//音频，视频挂断通知
        public static final int FAMILY_VOICE_ROOM_CANCLE_APPLY = 43;//取消上麦申请
        public static final int FAMILY_VOICE_ROOM_ENTER_AGAIN = 44;//有新的厅创建
        public static final int SIGN_IN_SUCCESS = 45;//签到成功
        public static final int HIDE_GUIDE_COMPLETE_PROFILE_INFO = 46;
        public static final int GOTO_HOME = 47;
        public static final int GOTO_CHAT_LIST = 48;
        public static final int FAMILY_TRANSFER_SUCCESS = 49;
        public static final int FAMILY_AUDIENCE_GOTO_LIVE = 50;
        public static final int CHAT_QUIK_REPLY_GUIDE = 51;//发起对话帮助
    }

    /**
     * 本地缓存的keyName
     */
    public static class User {
        /**
         * Each key is its field name in lower case, for example VIP_EXPIRE_AT gives
         * "vip_expire_at". UID ("uid") and USER_ID ("user_id") are two separate keys, so reading
         * one never returns what was stored under the other. Changing any of these strings points
         * reads at a new key, and whatever was saved under the old text is no longer found through
         * the constant.
         */
        public final static String NICKNAME = "nickname";
        public final static String USER_JSON = "user_json";
        public final static String AVATAR_URL = "avatar_url";
        public final static String LOGIN_USER_NAME = "login_user_name";
        public final static String LOGIN_PASSWORD = "login_password";
        public final static String LOGIN_ACCOUNT_TYPE = "login_account_type";
        public final static String MONOLOGUE = "monologue";
        public final static String VIP_EXPIRE_AT = "vip_expire_at";
        public final static String SEX = "sex";
        public final static String AGE = "age";
        public final static String NOBLE = "noble";
        public final static String UID = "uid";
        public final static String USER_ID = "user_id";
        public final static String CHAT_INTIMACY_GUID_EXPIRE_AT = "chat_intimacy_guid_expire_at";//密友祝福红包引导过期时间
    }

    /**
     * 配置信息
     */
    public static class Model {
        /**
         * Several names come as a base plus a "_chats" form: GROUP and GROUP_CHATS, FAMILY and
         * FAMILY_CHATS, ROOM and ROOM_CHATS. ROOM also has ROOM_RANK. VOICE_ROOM is a separate
         * word, "voice_room", not built from ROOM, so matching on a "room" prefix with startsWith
         * would miss it.
         */
        public final static String CHAT = "chat";
        public final static String DIALOG = "dialog";
        public final static String GIFT = "gift";
        public final static String RED = "red";
        public final static String ORDER = "order";
        public final static String GROUP = "group";
        public final static String GROUP_CHATS = "group_chats";
        public final static String FAMILY = "family";
        public final static String FAMILY_CHATS = "family_chats";
        public final static String TELEVISION = "television";
        public static final String INTERACTION = "interaction";
        public final static String ROOM = "room";
        public final static String ROOM_CHATS = "room_chats";
        public final static String ROOM_RANK = "room_rank";
        public final static String VOICE_ROOM = "voice_room";//语音房
        public final static String SYSTEM_NOTIFY = "system_notify";
        public final static String NOTIFY = "notify";
        public final static String POPUP = "popup";
        public final static String OPERATION = "operation";
    }

    /**
     * @apiNote 接口 apicode 对照表
     */
    public static class API {

        /**
         * These are paths, not full URLs: none carries a scheme or host. Most begin with "/api/"
         * or "/live/", and a few sit under "/upload/" or "/product_channels/". Field names do not
         * always mirror the path, for example API_ONLINE_MATCHING_SEND is "/api/chats/pairing" and
         * API_SIGN_IN_LIST is "/api/daily_bonus". The value, not the name, decides the route.
         */
        public final static String API_WS_CREATE = "/api/ws/create";

        /**
         * @description 获取用户信息
         * @method GET
         * @apiNote
         */
        public final static String API_USER_PROFILE = "/api/users/profile";
        public final static String API_USER_OPTIONS = "/api/users/options";
        public final static String API_USER_TODAY_FATE = "/api/users/today_fate";
        /**
         * 第三方登录
         *
         * @方法 POST
         */
        public final static String API_USER_THIRD_AUTH = "/api/users/third_auth";
        /**
         * 将用户信息从家族踢出
         *
         * @method POST
         */
        public final static String API_FAMILIES_KICK = "/api/families/kick";
        public final static String API_USERS_ABILITIES = "/api/users/abilities";

        /**
         * 一键登陆，逻辑与注册的相同
         *
         * @method POST
         */
        public final static String API_USER_ONE_CLICK_LOGIN = "/api/users/one_click_login";
        /**
         * @description 发送验证码
         * @method POST
         * @apiNote type, mobile
         */
        public final static String API_USER_SEND_AUTH_CODE = "/api/users/send_auth_code";
        /**
         * 直播间礼物列表
         * flag 1 普通礼物
         * flag 2 守护礼物
         *
         */
        public final static String LIVE_GIFTS = "/live/gifts";
        /**
         * 发送直播间礼物
         *
         */
        public final static String LIVE_GIFTS_SEND = "/live/gifts/send";
        /**
         * 发送礼物
         *
         */
        public final static String API_GIFTS_SEND = "/api/gifts/send";
        /**
         * Three gift-style send paths differ only in their leading segments: LIVE_GIFTS_SEND is
         * "/live/gifts/send", API_GIFTS_SEND is "/api/gifts/send", and this one is
         * "/api/props/send". Swapping one constant for another sends the request to a different
         * server route.
         */
        public final static String API_PROPS_SEND = "/api/props/send";
        /**
         * @description 获取自动回复消息列表
         * @method POST
         */
        public final static String API_QUICK_REPLIES_LIST = "/api/quick_replies/list";
        /**
         * @description 获取昵称
         * @method POST
         */
        public final static String API_USERS_RANDOM_NICKNAME = "/api/users/random_nickname";
        /**
         * 点亮勋章
         *
         * @method POST
         */
        public final static String API_MEDALS_LIGHT_UP = "/api/medals/light_up";
        /**
         * type:我们一共支持: goods，cars，ceremonies，diamonds，gifts，intimaties，locks（木桩/刺杀/刺杀出众），medals，nobles，unlocks，packages，priviliges，products，sports，vips等种类的商品
         * type_id:赋值商品的 id
         * resource_id: 该商品下的某件商品价格等级
         *
         * @method POST
         */
        public final static String API_ORDERS_CREATE = "/api/orders/create";
        public final static String API_USERS_COMPLETE_PROFILE = "/api/users/complete_profile";
        /**
         * 礼物墙
         */
        public final static String API_WALL_GIFTS = "/api/gifts/list";
        /**
         * 用户登陆
         *
         * @method POST
         */
        public final static String API_USER_LOGIN = "/api/users/login";
        /**
         * 直播间举报
         *
         * @method POST
         */
        public final static String LIVE_USERS_COMPLAIN = "/live/users/complain";
        /**
         * 直播间设置消息是否屏蔽
         *
         * @method POST
         */
        public final static String LIVE_USERS_FORBIDDEN = "/live/users/forbidden";
        /**
         * 直播间用户信息
         *
         * @method POST
         */
        public final static String LIVE_USERS_PROFILE = "/live/users/profile";
        /**
         * 直播间恢复
         *
         * @method POST
         */
        public final static String LIVE_USERS_RECOVERY = "/live/users/recovery";
        /**
         * The operator and kick paths mix prefixes even though all the field names start with
         * LIVE_ROOMS_. Cancelling, setting and kicking go to "/live/users/…", while the operator
         * list and forbidden list go to "/live/rooms/…".
         */
        public final static String LIVE_ROOMS_CANCEL_OPERATOR = "/live/users/cancel_operator";
        public final static String LIVE_ROOMS_SET_OPERATOR = "/live/users/set_operator";
        public final static String LIVE_ROOMS_OPERATOR_LIST = "/live/rooms/operator_list";
        public final static String LIVE_ROOMS_KICK_OUT = "/live/users/kick_out";
        public final static String LIVE_ROOMS_FORBIDDEN_LIST = "/live/rooms/forbidden_list";
        public final static String LIVE_ROOMS_FANS_RANKING = "/live/rooms/fans_ranking";
        public final static String LIVE_ROOMS_CLOSE = "/live/rooms/close";
        public final static String LIVE_ROOMS_REPORT = "/live/rooms/report";
        /**
         * Despite the LIVE_ prefix in its name, this path lies under "/api/client/", next to
         * API_CLIENT_REPORT_INFO and API_CLIENT_PUSH_REPORT, not among the "/live/" routes.
         */
        public final static String LIVE_CLIENT_USER_LOG = "/api/client/user_log";

        /**
         * API_MEDALS is the bare root "/api/medals". This path adds "/detail", and
         * API_MEDALS_LIGHT_UP adds "/light_up", so all three medal routes share one root.
         */
        public static final String API_MEDALS_DETAIL = "/api/medals/detail";
        public static final String API_MEDALS = "/api/medals";


        /**
         * 关注好友
         */
        public static final String API_FRIENDS_FOLLOW = "/api/friends/follow";
        /**
         * 个人补充信息
         *
         * @method POST
         */
        public static final String API_USER_UPDATE = "/api/users/update";
        /**
         * 修改 ,QQ号，手机号
         *
         * @method POST
         */
        public static final String API_USER_BIND_MOBILE = "/api/users/bind_mobile";
        /**
         * @method POST
         * @实人认证判断
         */
        public final static String API_USER_CONTACT_AUTH = "/api/users/contact_auth";
        /**
         * @description 加入视频约会
         * @method POST
         */
        public final static String API_USERS_JOIN_VIDEO_DATING = "/api/users/join_video_dating";
        /**
         * @description 用户鱼塘是否存在
         * @method POST
         */
        public final static String API_USERS_FISHES = "/api/users/fishes";
        /**
         * @description 在线匹配发送
         * @method POST
         */
        public final static String API_ONLINE_MATCHING_SEND = "/api/chats/pairing";
        /**
         * @description 批量加入家族
         * @apiNote
         */
        public static final String API_USER_FAMILIES_BATCH_JOIN = "/api/families/batch_join";
        /**
         * 动态相关
         *
         * @method post
         */
        public final static String API_FEEDS_CONFIGURATION = "/api/feeds/new";
        /**
         * Feed routes are spread over two field-name prefixes, API_FEEDS_* and API_DYNAMIC_*, but
         * all of them sit under "/api/feeds". API_DYNAMIC is that root itself, API_DYNAMIC_COMMENT
         * is "/api/feeds/comment", and API_FEEDS_CONFIGURATION points at "/api/feeds/new".
         */
        public final static String API_FEEDS_CREATE = "/api/feeds/create";
        /**
         * 动态列表
         */
        public static final String API_DYNAMIC = "/api/feeds";
        /**
         * 用户动态列表
         */
        public static final String API_DYNAMIC_USER = "/api/feeds/user";
        /**
         * 删除动态
         */
        public static final String API_DYNAMIC_DELETE = "/api/feeds/delete";
        /**
         * 身份证认证
         */
        public final static String API_USER_ID_CARD = "/api/users/id_card";
        /**
         * 身份证认证上报
         */
        public final static String API_USERS_ID_CARD_REPORT = "/api/users/id_card_report";
        /**
         * 进入直播房间
         *
         * @method POST
         */
        public final static String LIVE_ROOMS_ENTER = "/live/rooms/enter";
        /**
         * 退出直播房间
         *
         * @method POST
         */
        public final static String LIVE_ROOMS_EXIT = "/live/rooms/exit";
        /**
         * 直播间详情
         *
         * @method POST
         */
        public final static String LIVE_ROOMS_DETAIL = "/live/rooms/detail";
        /**
         * 发送直播间公屏信息
         *
         * @method POST
         */
        public final static String LIVE_ROOM_CHATS_CREATE = "/live/room_chats/create";
        /**
         * 直播间公屏信息
         *
         * @method POST
         */
        public final static String LIVE_ROOM_CHATS = "/live/room_chats";
        /**
         * @description 群组成员
         * @method POST
         */
        public final static String API_GROUPS_USERS = "/api/groups/users";
        /**
         * A single-segment route under "/api/", the same shape as API_GIFTS, API_GUARDS,
         * API_GROUPS and API_FAMILIES. Model.TELEVISION holds the bare word "television" as a
         * separate name, not a path.
         */
        public final static String API_TELEVISION = "/api/television";
        /**
         * 直播间在线用户信息
         *
         * @method POST
         */
        public final static String LIVE_ROOMS_ONLINE_USER = "/live/rooms/online_user";
        /**
         * 热门推荐直播间
         *
         * @method POST
         */
        public final static String LIVE_ROOMS_RECOMMEND_HOT = "/live/rooms/recommend_hot";
        /**
         * @description 直播间创建
         * @method POST
         */
        public final static String LIVE_ROOMS_CREATE = "/live/rooms/create";
        /**
         * 创建厅语音
         */
        public static final String API_VOICE_ROOMS_CREATE = "/api/voice_rooms/create";
        /**
         * 进入厅语音
         */
        public static final String API_VOICE_ROOMS_ENTER = "/api/voice_rooms/enter";

        /**
         * @description 直播间搜索
         * @method POST
         */
        public final static String LIVE_ROOM_SEARCH = "/live/room_search";
        /**
         * @description 直播间准备
         * @方法 POST
         */
        public final static String LIVE_ROOMS_PREPARE = "/live/rooms/prepare";
        /**
         * @description 直播间举报记录
         * @method POST
         */
        public final static String LIVE_ROOMS_REPORT_LOG = "/live/rooms/report_log";
        /**
         * @description 直播间点赞
         * @method POST
         */
        public final static String LIVE_ROOMS_PRAISE = "/live/rooms/praise";
        /**
         * 创建直播间当前语音房：终止语音房
         *
         * @method POST
         */
        public final static String API_VOICE_ROOMS_CLOSE = "/api/voice_rooms/close";
        /**
         * 创建直播间当前语音房：请求上麦
         *
         * @method POST
         */
        public final static String API_VOICE_ROOMS_PREPARE = "/api/voice_rooms/prepare";
        /**
         * 邀请用户上麦
         */
        public final static String API_VOICE_ROOMS_INVITE = "/api/voice_rooms/invite";
        /**
         * 取消上麦申请
         */
        public final static String API_VOICE_ROOMS_CANCEL_APPLY = "/api/voice_rooms/cancel_apply";

        /**
         * @description 创建直播间家族请求上麦邀请回复
         * @method POST
         */
        public final static String API_VOICE_ROOMS_INVITE_RESPONSE = "/api/voice_rooms/invite_response";
        /**
         * @description 创建厅语音退出接口
         * @method POST
         */
        public final static String API_VOICE_ROOMS_EXIT = "/api/voice_rooms/exit";
        /**
         * @description 厅语音上麦接口
         * @method POST
         */
        public final static String API_VOICE_ROOMS_UPPER_MIC = "/api/voice_rooms/upper_mic";

        /**
         * @description 厅语音下麦接口
         * @method POST
         */
        public final static String API_VOICE_ROOMS_LOWER_MIC = "/api/voice_rooms/lower_mic";
        //  #   /api/voice_rooms/user_profile    post  创建厅语音  用户详情
        public final static String API_VOICE_ROOMS_USER_PROFILE = "/api/voice_rooms/user_profile";
        //  #   /api/voice_rooms/open_mic   麦位  关麦开麦
        public final static String API_VOICE_ROOMS_OPEN_MIC = "/api/voice_rooms/open_mic";
        /**
         * Voice room routes all sit under "/api/voice_rooms/", apart from the live room routes
         * under "/live/rooms/". Opening and closing a mic are two separate paths, and UPPER_MIC,
         * LOWER_MIC and FORBIDDEN_MIC are three more distinct ones, so each action maps to exactly
         * one constant.
         */
        public final static String API_VOICE_ROOMS_CLOSE_MIC = "/api/voice_rooms/close_mic";

        //  #   /api/voice_rooms/kick    创建房间内将嘉宾踢出
        public final static String API_VOICE_ROOMS_KICK = "/api/voice_rooms/kick";
        //  #   /api/voice_rooms/forbidden_mic    创建房间内将嘉宾禁麦
        public final static String API_VOICE_ROOMS_FORBIDDEN_MIC = "/api/voice_rooms/forbidden_mic";
        //  #   /api/voice_rooms/auth    创建房间内将嘉宾賦權
        public final static String API_VOICE_ROOMS_AUTH = "/api/voice_rooms/auth";
        //  #   /api/voice_rooms/auth_list
        public final static String API_VOICE_ROOMS_AUTH_LIST = "/api/voice_rooms/auth_list";

        /**
         * 系统存储在后台，客户端判断是否上麦
         */
        public final static String API_VOICE_ROOMS_PERMIT_MIC = "/api/voice_rooms/permit_mic";

        /**
         * @description 红包配置
         * @method POST
         */
        public final static String API_RED_PACKETS_CONFIG = "/api/red_packets/config";
        /**
         * @description 绑定推送 token
         * @method POST
         */
        public final static String API_USER_BIND_PUSH_CID = "/api/users/push_token";
        /**
         * @description 签到列表
         * @method POST
         */
        public final static String API_SIGN_IN_LIST = "/api/daily_bonus";
        /**
         * 签到信息
         *
         * @method POST
         */
        public final static String API_SIGN_IN = "/api/daily_bonus/create";
        /**
         * 动态详情
         *
         * @method POST
         */
        public final static String API_FEEDS_DETAIL = "/api/feeds/detail";
        /**
         * @description 评论消息
         * @method POST
         */
        public static final String API_DYNAMIC_COMMENT_LIST = "/api/feeds/comment_list";
        /**
         * @description 与我相关  点过赞消息
         * @method POST
         */
        public static final String API_DYNAMIC_LIKE_LIST = "/api/feeds/like_list";
        /**
         * @description 删除评论
         * @method POST
         */
        public static final String API_FEEDS_DELETE_COMMENT = "/api/feeds/delete_comment";
        /**
         * @description 创建密友
         * @apiNote
         */
        public final static String API_FRIENDS_INTIMACY = "/api/friends/intimacy";
        /**
         * @description 添加密友祝福
         * @apiNote
         */
        public static final String API_CHATS_GREET = "/api/chats/greet";
        /**
         * @description 移除密友关系
         * @apiNote
         */
        public final static String API_FRIENDS_DELETE_INTIMACY = "/api/friends/delete_intimacy";
        /**
         * @description 应用菜单配置
         * @method post
         */
        public final static String API_APP_MENUS = "/api/app_menus";
        /**
         * 分享
         */
        public static final String API_PRODUCT_CHANNELS_SHARE_INFO = "/api/product_channels/share_info";
        /**
         * Chat routes sit under "/api/chats/". Group and family chats use their own roots,
         * "/api/group_chats" and "/api/family_chats", so a chat action has to be sent to the root
         * that matches the chat kind.
         */
        public static final String API_CHATS_PAYMENT = "/api/chats/payment";
        //投诉好友
        public static final String API_FRIENDS_COMPLAIN = "/api/friends/complain";
        //快速回复 删除
        public static final String API_QUICK_REPLIES_DELETE = "/api/quick_replies/delete";
        //快速回复 编辑
        public static final String API_QUICK_REPLIES_CREATE = "/api/quick_replies/create";
        //查看系统消息 反馈
        public static final String API_FEEDS_NOTICES = "/api/feeds/notices";
        //发送消息默认模板
        public static final String API_QUICK_REPLIES_TEMPLATE = "/api/quick_replies/template";
        //添加备注
        public static final String API_QUICK_REPLIES_REMARK = "/api/quick_replies/remark";
        //支付上报
        public final static String API_PAYMENTS_REPORT = "/api/payments/report";
        //版本升级
        public final static String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";

        /**
         * 批量音频回复
         */
        public final static String API_CHATS_BATCH_RING = "/api/chats/batch_ring";
        /**
         * 在线匹配设置
         *
         * @method post
         */
        public final static String API_ONLINE_MATCHING = "/api/user_search/online_pairing";
        /**
         * Creating and deleting a chat use sibling paths under "/api/chats/". Recalling a message
         * is a third route, API_CHATS_RECALL, rather than a variant of either.
         */
        public static final String API_CHATS_CREATE = "/api/chats/create";
        public static final String API_CHATS_DELETE = "/api/chats/delete";

        /**
         * 上传前的准备
         *
         * @method POST
         */
        public static final String UPLOAD_PREPARE = "/upload/prepare";
        public final static String API_BANNERS = "/api/banners";

        //获取举报类型
        public static final String API_USER_REPORT = "/api/users/report";

        /**
         * 动态评论
         */
        public static final String API_DYNAMIC_COMMENT = "/api/feeds/comment";


        public static final String API_DYNAMIC_SEE = "/api/feeds/see";

        public static final String API_DYNAMIC_FOLLOW = "/api/feeds/follow";
        /**
         * 动态点赞
         *
         * @method POST
         */
        public final static String API_FEEDS_LIKE = "/api/feeds/like";
        /**
         * 动态取消点赞
         *
         * @method POST
         */
        public final static String API_FEEDS_UNLIKE = "/api/feeds/unlike";
        public final static String API_DIALOGS_CLOSE = "/api/dialogs/close";
        /**
         * 进入快速匹配
         *
         * @method POST
         */
        public final static String API_DIALOGS_FAST = "/api/dialogs/fast";
        /**
         * 发送群聊消息
         *
         * @method POST
         */
        public final static String API_GROUPS_CHATS_CREATE = "/api/group_chats/create";
        /**
         * 我的访客
         *
         * @method POST
         */
        public final static String API_FRIENDS_MINE_VISITORS = "/api/friends/my_visitors";
        public static final String API_AGREEMENTS_USER = "/product_channels/agree";
        public static final String API_AGREEMENTS_PRIVACY = "/product_channels/privacy";
        /**
         * 关注
         */
        public static final String API_FRIENDS_FOLLOW_LIST = "/api/friends/follow_list";
        /**
         * 挚友
         */
        public static final String API_INTIMACIES = "/api/intimacies";
        /**
         * 我的粉絲
         */
        public static final String API_FRIENDS_FANS_LIST = "/api/friends/fans_list";
        /**
         * 点赞
         *
         * @method POST
         */
        public final static String API_USERS_LIKE = "/api/users/like";

        /**
         * 鱼塘上报
         *
         * @method POST
         */
        public final static String API_FISHES_REPORT = "/api/fishes/report";
        /**
         * 邀请实名认证
         */
        public final static String API_INVITE_REAL_AUTH = "api/users/invite_auth";

        /**
         * 聊天举报
         *
         * @方法 POST
         */
        public final static String API_CHATS_REPORT = "/api/chats/report";

        /**
         * 通话详情
         *
         * @method GET
         */
        public static final String API_DIALOGS_DETAIL = "/api/dialogs/detail";
        /**
         * 通话准备
         *
         * @method POST
         */
        public final static String API_DIALOGS_PREPARE = "/api/dialogs/prepare";
        /**
         * 地理位置搜索用户列表接口
         *
         * @method Get
         */
        public final static String API_USER_SEARCH_NEAR = "/api/user_search/near";


        /**
         * Red packet routes share "/api/red_packets/", with config, create, detail, rob, close and
         * this open path each as one distinct final segment.
         */
        public final static String API_RED_PACKETS_OPEN = "/api/red_packets/open";

        /**
         * @描述：快捷回复
         * @方式 POST
         */
        public final static String API_QUICK_REPLIES = "/api/quick_replies";

        /**
         * @description 快速打招呼
         * @method POST
         */
        public final static String API_CHATS_QUICK_REPLY = "/api/chats/quick_reply";

        /**
         * 实人认证
         *
         * @方法 GET
         */
        public final static String API_USERS_REAL_PERSON_AUTH = "/api/users/real_person_auth";


        /**
         * 拉黑用户
         *
         * @method POST
         */
        public final static String API_FRIENDS_BLACK = "/api/friends/black";


        /**
         * Device routes are report, active and push_token under "/api/devices/".
         * API_USER_BIND_PUSH_CID is "/api/users/push_token", a different route from
         * API_DEVICES_PUSH_TOKEN even though both end in "push_token".
         */
        public final static String API_DEVICES_REPORT = "/api/devices/report";

        /**
         * @描述：聊天菜单
         * @方式 post
         */
        public final static String API_CHATS_MENU = "/api/chats/menu";

        /**
         * @描述：退出登录
         */
        public final static String API_USER_LOGOUT = "/api/users/logout";
        /**
         * 用户注册
         *
         * @method POST
         */
        public final static String API_USER_REGISTER = "/api/users/register";
        /**
         * @描述：取消关注
         */
        public final static String API_FRIENDS_UNFOLLOW = "/api/friends/unfollow";

        /**
         * @描述：黑名单列表
         */
        public final static String API_FRIENDS_BLACKS = "/api/friends/black_list";
        /**
         * @描述：取消拉黑
         */
        public final static String API_FRIENDS_UNBLACK = "/api/friends/unblack";
        /**
         * @描述:访客
         * @方式 get
         */
        public final static String API_FRIENDS_VISITORS = "/api/friends/visitors";
        /**
         * 通话
         *
         * @method POST
         */
        public final static String API_DIALOGS_CALL = "/api/dialogs/call";
        public final static String API_DIALOGS_COMMENT = "/api/dialogs/comment";
        public final static String API_DIALOGS_COMMENT_OPTIONS = "/api/dialogs/comment_options";
        public final static String API_DIALOGS_REPORT = "/api/dialogs/report";
        /**
         * @描述：直播间推荐
         * @方式 GET
         */
        public final static String LIVE_ROOM_RECOMMEND = "/live/room_search/recommend";
        public final static String LIVE_ROOM_RECOMMEND_RECOMEND = "/live/room_search/recommend";


        /**
         * 推荐列表
         *
         * @method POST
         */
        public static final String API_USER_SEARCH_RECOMMEND = "/api/user_search/recommend";


        /**
         * 注销
         *
         * @方法 GET
         */
        public final static String API_USERS_CANCELLATION = "/api/users/cancellation";
        /**
         * 解除注销
         *
         * @方法 GET
         */
        public final static String API_USER_RELIEVE_CANCELLATION = "/api/users/relieve_cancellation";


        /**
         * 编辑家族对象详情
         *
         * @方法 POST
         */
        public final static String API_FAMILIES_UPDATE = "/api/families/update";
        /**
         * Family routes all start with "/api/families/", and API_FAMILIES is the bare root
         * "/api/families". API_USER_FAMILIES and its black-list relatives have USER in the field
         * name but still resolve under the family root, for example "/api/families/user".
         */
        public final static String API_FAMILIES_CREATE = "/api/families/create";
        public final static String API_FAMILIES_PROFILE = "/api/families/profile";
        public final static String API_FAMILIES_REPORT = "/api/families/report";

        /**
         * @描述：根据名字搜索家族
         * @方式 GET
         */
        public final static String API_FAMILIES_SEARCH = "/api/families/search";

        /**
         * 转让家族
         */
        public final static String API_FAMILIES_TRANSFER = "/api/families/transfer";
        /**
         * 解散家族
         *
         * @method POST
         */
        public final static String API_FAMILIES_DISBAND = "/api/families/disband";
        /**
         * 加入群
         *
         * @method POST
         */
        public final static String API_FAMILIES_JOIN = "/api/families/join";
        /**
         * 排行榜
         *
         * @方式 POST
         */
        public final static String API_FAMILIES_RANKING = "/api/families/ranking";
        public final static String API_FAMILIES = "/api/families";


        /**
         * 客户端配置
         */
        public static final String API_CLIENT_CONFIG = "api/client/config";


        /**
         * 用户修改备注
         *
         * @method POST
         */
        public final static String API_UPDATE_REMARK = "/api/friends/remark";
        /**
         * 退出群
         *
         * @method POST
         */
        public final static String API_FAMILIES_EXIT = "/api/families/exit";
        /**
         * 退出群
         *
         * @method POST
         */
        public final static String API_FAMILIES_LEAVE = "/api/families/leave";
        /**
         * Friend routes share "/api/friends/". This one ends in an explicit "index" segment rather
         * than using the bare root, unlike API_GIFTS or API_FAMILIES.
         */
        public final static String API_FRIENDS_INDEX = "/api/friends/index";
        public final static String API_USER_SUPER_EXPOSURE = "/api/users/super_exposure";
        /**
         * 设置禁言
         */

        public final static String API_FAMILIES_FORBIDDEN = "/api/families/forbidden";
        /**
         * API_GROUPS_FORBIDDEN and API_FAMILIES_FORBIDDEN end in the same "forbidden" segment but
         * have different roots, so group and family requests go to separate routes. The same
         * group-versus-family pairing recurs for permit, gifts, send_gift, user_profile, ranking
         * and love_ranking.
         */
        public final static String API_GROUPS_FORBIDDEN = "/api/groups/forbidden";
        public final static String API_USER_FAMILIES_BLACK = "/api/families/black";
        public final static String API_USER_FAMILIES = "/api/families/user";
        public final static String API_USER_FAMILIES_BLACK_LIST = "/api/families/black_list";
        public final static String API_USER_FAMILIES_UN_BLACK = "/api/families/un_black";


        /**
         * 发现主页
         *
         * @方式 post
         */
        public final static String API_USER_SEARCH_VIDEO_CATEGORY = "/api/user_search/video_category";


        /**
         * 创建红包
         *
         * @方法 POST
         */
        public static final String API_RED_PACKETS_CREATE = "/api/red_packets/create";

        public static final String API_RED_PACKETS_DETAIL = "/api/red_packets/detail";

        public static final String API_RED_PACKETS_ROB = "/api/red_packets/rob";

        public static final String API_RED_PACKETS_CLOSE = "/api/red_packets/close";


        public final static String API_FAMILIES_USER_PROFILE = "/api/families/user_profile";

        public final static String API_FAMILIES_SEND_GIFT = "/api/families/send_gift";
        public final static String API_FAMILIES_VISITORS = "/api/families/visitors";

        public static final String API_FAMILIES_SHARE = "/api/families/share";

        //家族设置和解除管理员
        public static final String API_FAMILIES_SET_ELDER = "/api/families/set_elder";

        public static final String API_FAMILIES_PERMIT = "/api/families/permit";

        public static final String API_GROUPS_PERMIT = "/api/groups/permit";
        public static final String API_FAMILIES_NEAR = "/api/families/near";


        /**
         * 进入家族
         *
         * @method POST
         */
        public final static String API_FAMILIES_ENTER = "/api/families/enter";
        /**
         * 成员
         *
         * @method GET
         */
        public static final String API_FAMILIES_MEMBERS = "/api/families/members";


        /**
         * 聊天话题
         */
        public static final String API_CHATS_TOPICS = "/api/chats/topics";
        /**
         * 客户端状态
         *
         * @method POST
         */
        public static final String API_USER_CLIENT_STATUS = "/api/users/client_status";
        /**
         * The path is "/api/users/disturb" even though the field name has no USERS part.
         * EventBus.EVENT_UPDATE_DISTURB (26) is an int event number, not related to this text.
         */
        public static final String API_DISTURB = "/api/users/disturb";

        /**
         * 家族聊天列表
         *
         * @方法 POST
         */
        public final static String API_FAMILY_CHATS = "/api/family_chats";


        public final static String API_ADVISES_CREATE = "/api/advises/create";
        /**
         * API_ALBUMS is the root "/api/albums". The create, delete, like and rank paths each
         * append one segment to it, for example "/api/albums" plus "/rank".
         */
        public final static String API_ALBUMS = "/api/albums";
        //  #   /api/albums/create  创建相册
        public final static String API_ALBUMS_CREATE = "/api/albums/create";
        //  #   /api/albums/delete 删除相册
        public final static String API_ALBUMS_DELETE = "/api/albums/delete";
        public final static String API_ALBUMS_LIKE = "/api/albums/like";
        public final static String API_ALBUMS_RANK = "/api/albums/rank";


        //  #   /api/fast_words  常用语--列表
        public final static String API_FAST_WORDS = "/api/fast_words";
        // #   /api/fast_words/create  常用语--创建
        public final static String API_FAST_WORDS_CREATE = "/api/fast_words/create";

        // #   /api/fast_words/delete  常用语--删除
        public final static String API_FAST_WORDS_DELETE = "/api/fast_words/delete";

        /**
         * Recall exists once per chat root: "/api/chats/recall", "/api/group_chats/recall" and
         * "/api/family_chats/recall". The three paths differ only in the segment after "/api", so
         * choosing the field decides which kind of chat the recall targets.
         */
        public final static String API_CHATS_RECALL = "/api/chats/recall";
        public final static String API_GROUP_CHATS_RECALL = "/api/group_chats/recall";
        public final static String API_FAMILY_CHATS_RECALL = "/api/family_chats/recall";

        /**
         * 高级搜索 ,附近「1」，最新「2」，推薦「3」
         *
         * @方法 POST
         */
        public final static String API_USER_SEARCH = "/api/user_search";

        /**
         * 偶遇
         *
         * @方法 POST
         */
        public final static String API_USER_SEARCH_MEET_CHANCE = "/api/user_search/meet_chance";


        /**
         * 通话记录
         *
         * @方法 POST
         */
        public static final String API_DIALOGS_HISTORIES = "/api/dialogs/histories";


        /**
         * 已读回执
         */
        public final static String API_CHATS_READ_RECEIPT = "/api/chats/read_receipt";


        /**
         * 聊天互动
         *
         * @方法 POST
         */
        public final static String API_CHATS_INTERACT = "/api/chats/interact";

        /**
         * 输入状态
         *
         * @方法 POST
         */
        public final static String API_CHATS_INPUT_STATUS = "/api/chats/input_status";

        /**
         * 音频回复
         *
         * @方法 POST
         */
        public final static String API_CHATS_RING = "/api/chats/ring";


        /**
         * Guard routes are this bare root plus remove, anonymous and ranking below, all under
         * "/api/guards".
         */
        public final static String API_GUARDS = "/api/guards";

        /**
         * API_GROUPS is the root "/api/groups". The enter, exit, kick_out, send_gift,
         * user_profile, forbidden, permit, gifts, ranking and love_ranking routes extend it by one
         * segment each.
         */
        public final static String API_GROUPS = "/api/groups";
        public final static String API_GROUPS_ENTER = "/api/groups/enter";
        public final static String API_GROUPS_EXIT = "/api/groups/exit";
        public final static String API_GROUPS_KICK_OUT = "/api/groups/kick_out";
        public final static String API_GROUPS_SEND_GIFT = "/api/groups/send_gift";
        public final static String API_GROUPS_USER_PROFILE = "/api/groups/user_profile";


        /**
         * 家族聊天相关
         *
         * @方法 POST
         */
        public final static String API_FAMILY_CHATS_CREATE = "/api/family_chats/create";
        /**
         * Resolves to "/api/group_chats", not "/api/groups/chats", so it does not sit under the
         * API_GROUPS root. API_GROUPS_CHATS_CREATE extends this value with "/create".
         */
        public static final String API_GROUPS_CHATS = "/api/group_chats";


        public static final String API_GROUPS_GIFTS = "/api/groups/gifts";
        public static final String API_FAMILIES_GIFTS = "/api/families/gifts";

        public static final String API_GROUPS_RANKING = "/api/groups/ranking";

        public static final String API_GROUPS_LOVE_RANKING = "/api/groups/love_ranking";
        public static final String API_FAMILIES_LOVE_RANKING = "/api/families/love_ranking";

        /**
         * Lives under "/api/families/", separate from API_SIGN_IN ("/api/daily_bonus/create") and
         * API_SIGN_IN_LIST ("/api/daily_bonus"), which use the top-level daily_bonus root.
         */
        public static final String API_FAMILIES_DAILY_BONUS = "/api/families/daily_bonus";
        public final static String API_GUARDS_REMOVE = "/api/guards/remove";

        public final static String API_GUARDS_ANONYMOUS = "/api/guards/anonymous";

        public final static String API_GUARDS_RANKING = "/api/guards/ranking";

        //个人回忆故事二级页面
        public final static String API_LOVE_STORY = "/api/love_stories";

        /**
         * The auth_list and auth tails appear for both families and voice rooms
         * ("/api/voice_rooms/auth_list", "/api/voice_rooms/auth"). They are separate routes,
         * picked by the root segment.
         */
        public static final String API_FAMILIES_AUTH_LIST = "/api/families/auth_list";

        public static final String API_FAMILIES_AUTH = "/api/families/auth";
        //语音聊天贴纸接口
        public static final String API_PERFORMS_INDEX = "/api/performs/index";
        //语音聊天设置时长接口
        public static final String API_PERFORMS_SET = "/api/performs/set";
        //语音聊天设置时长和购买贴纸列表接口
        public static final String API_PERFORMS_SET_LIST = "/api/performs/set_list";
        //购买贴纸
        public static final String API_PERFORMS_SEND = "/api/performs/send";

        /**
         * 通话响应
         */
        public static final String API_DIALOGS_RESPONSE = "/api/dialogs/response";

        /**
         * 连环扔球
         */
        public static final String API_DIALOGS_THROW_BALL = "/api/dialogs/throw_ball";

        /**
         * 关闭连环扔球
         */
        public static final String API_DIALOGS_THROW_BALL_CLOSE = "/api/dialogs/throw_ball_close";

        /**
         * 关闭快速匹配对话框
         */
        public final static String API_DIALOGS_FAST_CLOSE = "/api/dialogs/fast_close";

        public final static String API_EMOTICONS = "/api/emoticons";

        public static final String API_PRODUCT_CHANNELS_ABOUT = "/api/product_channels/about";

        public static final String API_CLIENT_REPORT_INFO = "/api/client/report_info";

        /**
         * Bare root "/api/gifts". API_GIFTS_SEND, API_GIFTS_DETAIL, API_GIFTS_HISTORIES and
         * API_GIFTS_OPTIONS extend it by one segment each, and so does API_WALL_GIFTS, whose value
         * is "/api/gifts/list".
         */
        public final static String API_GIFTS = "/api/gifts";

        /**
         * 通道状态
         */
        public final static String API_DIALOGS_CHANNEL_STATUS = "/api/dialogs/channel_status";

        /**
         * Named with API_ but its path is "/live/rooms/share", beside live room routes such as
         * LIVE_ROOMS_CLOSE.
         */
        public final static String API_ROOMS_SHARE = "/live/rooms/share";


        public static final String API_DEVICES_ACTIVE = "/api/devices/active";
        public static final String API_DEVICES_PUSH_TOKEN = "/api/devices/push_token";
        //推送上报
        public static final String API_CLIENT_PUSH_REPORT = "/api/client/push_report";

        public static final String API_GIFTS_DETAIL = "/api/gifts/detail";
        public static final String API_GIFTS_HISTORIES = "/api/gifts/histories";
        //礼物选项
        public static final String API_GIFTS_OPTIONS = "/api/gifts/options";

        //内部搜索
        public static final String API_USERS_INSIDE_SEARCH = "api/users/inside_search";

        //权限引导
        public static final String API_PRODUCT_CHANNELS_PURVIEW_GUIDE = "/api/product_channels/purview_guide";

        //通知权限
        public static final String API_PRODUCT_CHANNELS_PURVIEW_NOTIFY = "/api/product_channels/purview_notify";

        //插件更新
        public static final String API_PLUGIN_SOFT_VERSION = "/api/soft_versions/plugin_upgrade";

        /**
         * The "recommend" tail also appears under "/api/user_search/" and "/live/room_search/".
         * This one is the family variant under "/api/families/".
         */
        public static final String API_FAMILIES_RECOMMEND = "/api/families/recommend";


    }

    /**
     * 存储参数
     */
    public static class OTHER {

        /**
         * Mixes String key texts with numeric settings: CHAT_VIBRATE_TIME, CHAT_VIBRATE_PATTERN
         * and MIN_AUDIO_TIP are numbers, and the rest are texts. Several values do not mirror
         * their field names, for example LOOK_USER_AVATAR is "look_new_user_avatar" and
         * SHOW_HOME_PERFECT_INFO_TIP is "home_perfect_info_tip". A search for a stored key
         * therefore has to use the value text.
         */
        public final static String LOOK_USER_AVATAR = "look_new_user_avatar";
        public final static String VIDEO_IMG_PREFIX = "file://video";
        public final static String BACK_AUTHORITY_SETTING = "back_authority_setting";
        /**
         * Declared as an int, while the pattern entries below are longs. The four pattern entries
         * add up to 0 + 200 + 200 + 300 = 700, less than this 1000.
         */
        public static final int CHAT_VIBRATE_TIME = 1000;
        /**
         * final fixes only the array reference, not its contents. A statement such as
         * CHAT_VIBRATE_PATTERN[1] = 500 compiles, and every later reader sees the changed element,
         * since all of them share the one array.
         */
        public final static long[] CHAT_VIBRATE_PATTERN = new long[]{0, 200, 200, 300};
        public static final String LOOK_ME_NUMBER = "look_me_number";
        //快速回复提示弹窗
        public static final String FAST_REPLY_TIP = "fast_reply_tip";
        //聊天界面完善资料提示弹窗
        public static final String CHAT_PERFECT_INFO_TIP = "chat_perfect_info_tip";
        //首页完善资料提示
        public static final String SHOW_HOME_PERFECT_INFO_TIP = "home_perfect_info_tip";
        public static final int MIN_AUDIO_TIP = 1;//录制语音提示
        public static final String LAST_SHOW_REDPACKET_GUIDE_TIME = "last_show_redpacket_guide_time";//红包
        public static final String SYSTEM_REDPACKET_FLOATWINDOW = "system_redpacket_floatwindow";//红包浮标过期时间戳
        public static final String LAST_CLOSE_OPEN_NOTICE_TIME = "last_close_open_notice_time";//开启通知服务提示弹窗最后关闭时间戳
        public static final String GARVAVEX_LIST_FIRST = "garvavex_list_first";
        public static final String M_INVITATION = "m_invitation";
        public static final String M_PRODUCTS_BILLS_HASCLICK = "m_products_bills_hasclick";
        public static final String FLOATWINDOW_CALL_DIALOG = "floatwindow_call_dialog_tag";
        public static final String CLOSE_CHAT_TIP = "close_chat_tip";
        public static final String PAY_DIAMONDS_NO_TIP_NEXT = "pay_diamonds_no_tip_next";
        /**
         * The five keys from here on shorten "private" to "pri" in their values, for example
         * "pay_see_pri_img_diamonds_no_tip_next", while their field names spell the word out.
         */
        public static final String PAY_SEE_PRIVATE_IMG_DIAMONDS_NO_TIP_NEXT = "pay_see_pri_img_diamonds_no_tip_next";
        public static final String PAY_SEE_PRIVATE_VIDEO_DIAMONDS_NO_TIP_NEXT = "pay_see_pri_video_diamonds_no_tip_next";
        public static final String PAY_SEND_IMAGE_DIAMONDS_NO_TIP_NEXT = "pay_send_image_diamonds_no_tip_next";
        public static final String PAY_SEND_PRIVATE_IMAGE_DIAMONDS_NO_TIP_NEXT = "pay_send_pri_image_diamonds_no_tip_next";
        public static final String PAY_SEND_PRIVATE_VIDEO_DIAMONDS_NO_TIP_NEXT = "pay_send_pri_video_diamonds_no_tip_next";

    }

    public static class Scheme {
        /**
         * @跳转到匹配
         */
        public static final String APP_MAIN_HOME = "app://main/home";
        /**
         * @跳转到用户主页
         */
        public static final String APP_USERS_PROFILE = "app://users/profile";
        /**
         * @跳转到邀请好友主页
         */
        public static final String APP_INVITE = "app://invite";
        /**
         * @跳转到查看实人頭像
         */
        public static final String APP_REAL_PERSON_REMAKE = "app://real_person/remake";
        /**
         * @跳转到常用语
         */
        public static final String APP_CHATS_SEND = "app://chats/send";
        /**
         * 密聊
         */
        public static final String APP_DIALOGS_FAST = "app://dialogs/fast";
        /**
         * @关于我们
         */
        public static final String APP_ABOUT_US = "app://about_us";

        /**
         * @进入在线匹配
         */
        public static final String APP_DIALOGS_DETAIL = "app://dialogs/detail";
        /**
         * 好友
         */
        public static final String APP_FIRENDS = "app://firends";
        /**
         * 关注
         */
        public static final String APP_FIRENDS_FOLLOW = "app://firends/follow";
        /**
         * 礼物列表
         */
        public static final String APP_GIFTS = "app://gifts";
        /**
         * 粉丝
         */
        public static final String APP_FIRENDS_FANS = "app://firends/fans";
        /**
         * 好友
         */
        public static final String APP_FIRENDS_INTIMATE = "app://firends/intimate";
        /**
         * 黑名单
         */
        public static final String APP_FIRENDS_BLACKS = "app://firends/blacks";
        /**
         * 礼物记录
         */
        public static final String APP_GIFTS_HISTORIES = "app://gifts/histories";
        /**
         * 相册
         */
        public static final String APP_ALBUMS = "app://albums";
        /**
         * 家族24小时
         */
        public static final String APP_FAMILY_CHATS = "app://family/chats";
        /**
         * 跳转打招呼  通话
         */
        public static final String APP_DIALOGS_CALL = "app://dialogs/call";
        /**
         * 跳转 扔球列表
         */
        public static final String APP_THROW_BALL = "app://dialogs/throw_ball";
        /**
         * 群组
         */
        public static final String APP_FAMILY_TAB = "app://family/tab";

        /**
         * @跳转到亲密粉丝
         */
        public static final String APP_GUARDS = "app://guards";
        /**
         * @跳转到亲爱的家认证
         */
        public static final String APP_FAMILY_AUTH_LIST = "app://family/auth_list";

        /**
         * @跳转到登陆
         */

        public static final String APP_USERS_LOGIN = "app://users/login";
        /**
         * Logout, avatar edit and profile edit share the authority "users" with APP_USERS_LOGIN
         * above; only the path segment after it differs.
         */
        public static final String APP_USERS_LOGOUT = "app://users/logout";
        public static final String APP_USERS_EDIT_AVATAR = "app://users/edit_avatar";
        public static final String APP_USERS_EDIT_PROFILE = "app://users/edit_profile";

        /**
         * @跳转到匿名礼物排行榜
         */
        public final static String APP_GUARDS_RANKING = "app://guards/ranking";
        /**
         * 注銷
         */
        public final static String APP_USER_CANCELLATION = "app://users/cancellation";
        public final static String APP_USERS_BIND_WEIXIN = "app://users/bind_weixin";

        /**
         * 進入分組查看
         */
        public final static String APP_GROUPS_LIST = "app://groups/list";
        /**
         * 添加群組人員
         */
        public final static String APP_GROUPS_ENTER = "app://groups/enter";
        /**
         * 创建家族
         */
        public final static String APP_FAMILY_CREATE = "app://family/create";
        public final static String APP_FAMILY_DETAIL = "app://family/detail";
        /**
         * 解除註銷
         */
        public final static String APP_RELIEVE_CANCELLATION = "app://relieve/cancellation";

        /**
         * 视频约会
         */
        public static final String APP_VIDEO_DATING = "app://video_dating";


        public static final String USERS_BIND_MOBILE = "app://users/bind_mobile";
        public static final String USER_DIALOG = "app://users/dialog";


        /**
         * 我的推荐
         */
        public static final String APP_USERS_RECOMMEND = "app://users/recommend";
        public static final String APP_USER_COMPLETE_PROFILE = "app://users/complete_profile";

        /**
         * Links without a path, such as APP_TOAST, APP_ADVISES and APP_GO_BACK, carry all their
         * meaning in the authority, so code that switches on the path alone sees nothing for them.
         */
        public static final String APP_TOAST = "app://toast";
        public static final String APP_PLUGIN_BEAUTY_UPGRADE = "app://plugin_beauty_upgrade";
        public static final String APP_USERS_VISITORS = "app://users/visitors";

        /**
         * 通用 app://go_back
         */
        public static final String APP_GO_BACK = "app://go_back";

        public static final String APP_USERS_NOBLE_SETTING = "app://users/noble_setting";
        public static final String APP_SOFT_VERSIONS_UPGRADES = "app://soft_versions/upgrades";
        public static final String APP_ADVISES = "app://advises";
        public static final String APP_DAILY_BONUS = "app://daily_bonus";
        public static final String APP_MY_AUTH = "app://users/my_auth";
        public static final String APP_USERS_FEE_SET = "app://users/fee_set";
        public static final String APP_ROOMS_ENTER_ROOM = "app://rooms/enter_room";
        public static final String APP_USERS_SETTING = "app://users/setting";
        public static final String APP_NOTIFY_PERMISSION_SETTING = "app://notify_permission_setting";
        public static final String APP_MEET_PERMISSION_SETTING = "app://meet_permission_setting";
        public static final String APP_OPEN_NOTICE = "app://open_notice";
        public static final String APP_ADOLESCENT_MODEL = "app://adolescent_model";

        public static final String APP_USERS_BEAUTY_PROPERTIES = "app://users/beauty_properties";
        public static final String APP_USERS_BLACKLIST = "app://users/blacklist";
        public static final String APP_USERS_COVER_VIDEO = "app://users/cover_video";
        public static final String APP_USERS_NEAR = "app://users/near";
        public static final String APP_USERS_QUICK_REPLY = "app://users/quick_reply";
        public static final String APP_USERS_REAL_PERSON_AUTH = "app://users/real_person_auth";
        public static final String APP_USERS_ROOM = "app://users/room";

        //反馈
        public static final String APP_ONLINE_SERVICE = "app://online_service";

        public final static String APP_USERS_FEEDS = "app://users/feeds";

        public final static String APP_USERS_AUDIO_TAG = "app://users/audio_tag";//音频p对话使用

        public final static String APP_USERS_IDCARD_AUTH = "app://users/idcard_auth";//实名跳转链接


        public final static String APP_USERS_TASK_CENTER = "app://users/task_center";
    }


    /**
     * These are the only two type names. Calling equals on the constant, as in
     * NORMAL_VERIFY.equals(x), returns false when x is null instead of throwing, and any text
     * other than these two matches neither.
     */
    public static class RealnameAuthType {
        public static final String NORMAL_VERIFY = "normal_verify";
        public static final String ALI_FACE_VERIFY = "ali_face_verify";
    }


    /**
     * A top-level int with no unit stated in the code. Passing it where a long is expected widens
     * it without loss, and doubling it gives 1000.
     */
    public static final int UPDATE_UI_TIME = 500;

    /**
     * The scene numbers run from 0 to 3 in declaration order. NONE is 0, the value Java gives any
     * int field that is never assigned, so such a field already reads as NONE until one of 1, 2 or
     * 3 is stored.
     */
    public static class XAgoraSence {
        public static final int NONE = 0;
        public static final int AGORA_DIALOG = 1;
        public static final int LIVE = 2;
        public static final int VOICE_ROOM = 3;
    }

    /**
     * 美颜参数
     */
    public static class BEAUTY {
        //美白
        public static final String LIGHTENING = "beauty_lightening";
        //红润
        public static final String REDNESS = "beauty_redness";
        //平滑
        public static final String SMOOTHNESS = "beauty_smoothness";
    }

    /**
     * The same three names as BEAUTY, without BEAUTY's "beauty_" prefix. "beauty_" +
     * BeautyOption.REDNESS gives "beauty_redness", which equals BEAUTY.REDNESS, and the same holds
     * for LIGHTENING and SMOOTHNESS.
     */
    public static class BeautyOption {
        public static final String LIGHTENING = "lightening";
        public static final String REDNESS = "redness";
        public static final String SMOOTHNESS = "smoothness";
    }


    public static class H5 {
        public final static String M_USERS_WALLET = "url://m/users/wallet";
        public final static String M_REPORT = "url://m/complain_histories?user_id=";
        public final static String M_USERS_LEVEL = "url://m/users/level";
        /**
         * Equals M_USERS_LEVEL with "?type=charm" added, so both point at the same path and differ
         * only in the query.
         */
        public final static String M_USERS_CHARM_LEVEL = "url://m/users/level?type=charm";
        public final static String M_USERS_MY_NOBLE = "url://m/users/my_noble";
        public final static String M_INTIMACY_RULE = "url://m/intimacy/rule";
        public final static String M_ARTICLES_HELP = "url://m/articles/help";
        public static final String M_PRODUCT_CHANNELS_AGREE = "url://m/product_channels/agree";
        public static final String M_PRODUCT_CHANNELS_PRIVACY = "url://m/product_channels/privacy";
        public static final String M_USERS_CANCEL = "url://m/users/cancel";
        public static final String M_PRODUCT_CHANNELS_USE_SKILLS = "url://m/product_channels/use_skills";
        public static final String M_PRODUCTS_BILLS = "url://m/products/bills";
        /**
         * Different text from OTHER.M_INVITATION ("m_invitation"), which is a key name rather than
         * a link. The two share only the field name.
         */
        public static final String M_INVITATION = "url://m/invitation";
        public static final String M_GUARDS_RULE = "url://m/guards/rule";

        /**
         * Already carries the query "?refresh=1", so any further parameter must be joined with
         * "&", as in M_TASKS + "&a=1", not with a second "?".
         */
        public static final String M_TASKS = "url://m/tasks?refresh=1";

        public static final String M_PRODUCT_CHANNELS_FAMILY_MEMBER_EXPLAIN = "url://m/product_channels/family_member_explain";
        public static final String M_USERS_GODDESS_RULE = "url://m/users/goddess_rule";

    }

    /**
     * Nine scene names, each a single lower-case word. "chat", "family", "album" and "feed" also
     * appear as values in other classes (Model.CHAT, Model.FAMILY, RingFrom.ALBUM, RingFrom.FEED),
     * so a bare string does not identify the set it came from.
     */
    public static class SCENE {
        public static final String USER = "user";
        public static final String FAMILY = "family";
        public static final String CHAT = "chat";
        public static final String FEED = "feed";
        public static final String ADVISES = "advises";
        public static final String ALBUM = "album";
        public static final String COMPLAIN = "complain";
        public static final String LOG = "log";
        public static final String AGORA = "agora";

    }


    /**
     * 聊天菜单
     */
    public static class ChatInputMenu {
        /**
         * Most values are the field name in lower case, but ASSISTANT holds "iv_assistant" and
         * SENDREDPACKET holds "send_redpacket", the same text as FromType.SEND_REDPACKET.
         */
        public final static String CONVERSATION = "conversation";
        public final static String IMAGE = "image";
        public final static String CAMERA = "camera";
        public final static String VIDEO_CALL = "video_call";
        public final static String TOPICS = "topics";
        public final static String DICE = "dice";
        public final static String GIFT = "gift";
        public static final String ASSISTANT = "iv_assistant";
        /**
         * 游戏
         */
        public static final String GUESSING_GAME = "guessing_game";
        public static final String SENDREDPACKET = "send_redpacket";
    }

    /**
     * 系统账号 id
     */
    public static class SystemId {
        /**
         * 小助手
         */
        public final static int ASSISTANT_ID = 1;
        /**
         * Ids 1 through 4 go to ASSISTANT_ID, SERVICE_ID, FAMILY_ID and FAMILY_ID_TOURIST in that
         * order. As ints they compare with ==, so an id parsed from text, for example
         * Integer.parseInt("2"), equals SERVICE_ID.
         */
        public final static int SERVICE_ID = 2;
        // 家族
        public final static int FAMILY_ID = 3;
        // 家族(临时游客)
        public final static int FAMILY_ID_TOURIST = 4;
    }


    /**
     * 用于借口请求参数key
     */
    public static class SPKey {
        /**
         * The only entry in SPKey. Its text "first_chat" is separate from
         * FIRST_NEW_CHAT_LIST_GUIDE further down, so the two keys hold independent values.
         */
        public static final String FIRST_CHAT = "first_chat";//首次进入聊天界面

    }

    /**
     * From here on the key texts are declared directly on BaseConst, outside any nested class, and
     * are read as BaseConst.FAMILY_ID_HAS_CHANGED and so on.
     */
    public final static String FAMILY_ID_HAS_CHANGED = "family_id_has_changed";
    /**
     * Holds the same text as OTHER.PAY_DIAMONDS_NO_TIP_NEXT, so both constants name one stored
     * entry. Changing only one of the two values would make them point at different entries.
     */
    public static final String PAY_DIAMONDS_NO_TIP_NEXT = "pay_diamonds_no_tip_next";
    /**
     * 动态中创建动态引导
     */
    public static final String SHOW_CREATE_DYNAMIC_GUIDE = "show_create_dynamic_guide";
    /**
     * A separate key from SHOW_CREATE_DYNAMIC_GUIDE above. Clearing or overwriting one leaves
     * whatever is stored under the other in place.
     */
    public static final String CREATE_DYNAMIC_GUIDE_TIME = "create_dynamic_guide_time";
    /**
     * 录制视频页不删除录制脉络标记
     */
    public final static String MUTE_AUDIO = "mute_audio";
    public final static String OPEN_AUDIO_SPEAKER = "open_audio_speaker";
    public final static String OPEN_CAMERA = "open_camera";
    public final static String AUTH_VERSION = "auth_version";
    public final static String CAMERA_IS_USED = "camera_is_used";//判断摄像头是否被prepare过
    /**
     * 本地关注的动态提示
     */
    public static final String SHOW_FOLLOW_DYNAMIC_NOTICE = "show_follow_dynamic_notice";
    //首次进入聊天列表
    public final static String FIRST_NEW_CHAT_LIST_GUIDE = "first_new_chat_list_guide";
    /**
     * The value carries a "client_" prefix that the field name lacks, so the stored key is
     * "client_user_log_can_write".
     */
    public final static String USER_LOG_CAN_WRITE = "client_user_log_can_write";
    public static final String USER_VOICE_AUTO_PLAY = "user_voice_auto_play";
    /**
     * 家族红法贴提示
     */
    public static final String SHOW_DYNAMIC_NOTICE_COUNT = "show_dynamic_notice_count";
    /**
     * 上传头像提示
     */
    public static final String NEED_SHOW_UPLOAD_AVATAR_TIP = "need_show_upload_avatar_tip";
    /**
     * 第一次进扔球游戏
     */
    public static final String THROW_BALL_NOTICE = "throw_ball_notice";
    /**
     * 直播列表第一次進入
     */
    public static final String LIVE_LIST_FIRST = "live_list_first";

    /**
     * 青少年模式
     */
    public static final String TEENAGES_PWD_KEY = "teenages_pwd_key";
    /**
     * Stored as "teenagers_time", while TEENAGES_PWD_KEY above stores "teenages_pwd_key". The two
     * are not built from a shared prefix, so each must be matched by its full text.
     */
    public static final String TEENAGERS_TIME = "teenagers_time";


    /**
     * p2p视频引导
     */
    public static final String SHOULD_P2P_VIDEO_GUIDE = "should_p2p_video_guide";

    /**
     * p2p视频引导
     */
    public static final String P2P_VIDEO_GUIDE = "p2p_video_guide";

    public static class HandlerMessageWhat {
    }


}
