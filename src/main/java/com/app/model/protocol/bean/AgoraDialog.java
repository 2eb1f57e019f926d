/*
 * Models one call session. Server-sent fields such as channel, token, action, mode, type and the
 * two User parties sit beside client-side state for muting, speaker and window handling, which the
 * app toggles through setters. Most methods are plain accessors; the rest derive answers by
 * comparing the action, mode, type or fr strings with fixed words, or by matching sender and
 * receiver ids against the current user held by BaseRuntimeData. getShowUser and isBelongToMe need
 * that runtime user to be set before they are called. Two nested types carry a small-window notice
 * and details about a match.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AgoraDialog extends BaseProtocol {

    /**
     * These are kept as strings. The is* helpers below compare action, mode, type and fr with
     * fixed words using TextUtils.equals, which is null-safe, so an unset value makes each helper
     * return false.
     */
    private String id;
    private String status;
    private String channel_no;
    private String token;
    private String action;
    private String mode;
    /**
     * These are the two parties; getUser, getShowUser and isBelongToMe each choose between them in
     * a different way.
     */
    private User receiver;
    private User sender;
    private String receiver_num;
    private String backend_mode;

    private String fr_color;
    private String fr;
    private MatchingInfo matching_info;
    /**
     * The unit of delay_time and timeout is not stated in this class; both are plain ints that
     * default to 0.
     */
    private int delay_time;
    private String bg_type;
    private String bg_url;
    private String bg_video_image_url;

    /**
     * These local call-state flags start false, change only through their setters, and are
     * included in toString.
     */
    private boolean isMuteVideo = false;
    private boolean isRemoteMuteVideo = false;
    private boolean isMuteAudio = false;
    private boolean isRemoteMuteAudio = false;
    private boolean isSpeakerOpen = false;
    /**
     * Starts true, unlike the other local flags.
     */
    private boolean localIsMe = true;

    private boolean isReverseCall = false;//是否是反向拨打

    private boolean remoteYellow = false;

    private boolean isICall = false;
    private boolean isCloseSmallWindow = false;
    private boolean is_support_guess = false;

    private boolean hasReverseUser = false;
    private String client_url;
    private String title;
    private String body;
    private int timeout;
    private String type;
    private boolean close_need_guide;
    private String close_guide_content;
    /**
     * 0 means off; isOpenVideoVague treats every other value, negatives included, as on.
     */
    private int dialog_vague_status;
    private String vague_image_url;

    private List<RedirectUrl> guide_lists;

    private String yellowImageUrl;

    private String tip;

    private String close_after_tip;

    private String system_tip;

    /**
     * This client-side flag has no link to mode; isList and isFull read mode instead.
     */
    private boolean isNarrowDialog = false;

    /**
     * Several accessors sit above their field declarations. Java resolves fields anywhere in the
     * class, so this order has no effect.
     */
    public String getDialog_tip() {
        return dialog_tip;
    }

    public void setDialog_tip(String dialog_tip) {
        this.dialog_tip = dialog_tip;
    }

    private String dialog_tip;

    public String getSystem_tip() {
        return system_tip;
    }

    public void setSystem_tip(String system_tip) {
        this.system_tip = system_tip;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    private String remind;

    public String getDialog_screenshot_url() {
        return dialog_screenshot_url;
    }

    public void setDialog_screenshot_url(String dialog_screenshot_url) {
        this.dialog_screenshot_url = dialog_screenshot_url;
    }

    private String dialog_screenshot_url;

    public boolean isManual_close_dialog() {
        return manual_close_dialog;
    }

    public void setManual_close_dialog(boolean manual_close_dialog) {
        this.manual_close_dialog = manual_close_dialog;
    }

    /**
     * Explicitly false, which is also the default for a boolean field.
     */
    private boolean manual_close_dialog=false;

    public boolean isNarrowDialog() {
        return isNarrowDialog;
    }

    public String getClose_after_tip() {
        return close_after_tip;
    }

    public void setClose_after_tip(String close_after_tip) {
        this.close_after_tip = close_after_tip;
    }

    public void setNarrowDialog(boolean narrowDialog) {
        isNarrowDialog = narrowDialog;
    }

    public String getBackend_mode() {
        return backend_mode;
    }

    public void setBackend_mode(String backend_mode) {
        this.backend_mode = backend_mode;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBg_type() {
        return bg_type;
    }

    public void setBg_type(String bg_type) {
        this.bg_type = bg_type;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getBg_video_image_url() {
        return bg_video_image_url;
    }

    public void setBg_video_image_url(String bg_video_image_url) {
        this.bg_video_image_url = bg_video_image_url;
    }

    public List<RedirectUrl> getGuide_lists() {
        return guide_lists;
    }

    public void setGuide_lists(List<RedirectUrl> guide_lists) {
        this.guide_lists = guide_lists;
    }

    /**
     * Picks a party from the action alone. When action is exactly "call" it returns sender; for
     * any other action, including null, it returns receiver, so "accept" yields receiver. It does
     * not check who the current user is, which is what getShowUser does.
     */
    public User getUser() {
        if (TextUtils.equals(getAction(), "call")) {
            return getSender();
        } else {
            return receiver;
        }
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getReceiver_num() {
        return receiver_num;
    }

    public void setReceiver_num(String receiver_num) {
        this.receiver_num = receiver_num;
    }

    /**
     * At most one of these six can be true at a time, since each compares the same action field
     * with a different word.
     */
    public boolean isAccept() {
        return TextUtils.equals("accept", action);
    }

    public boolean isCall() {
        return TextUtils.equals("call", action);
    }

    public boolean isClose() {
        return TextUtils.equals("close", action);
    }

    public boolean isCancel() {
        return TextUtils.equals("cancel", action);
    }

    public boolean isTimeout() {
        return TextUtils.equals("timeout", action);
    }

    public boolean isReject() {
        return TextUtils.equals("reject", action);
    }


    /**
     * Likewise, isList and isFull cannot both be true. With mode null or any other word, both are
     * false.
     */
    public boolean isList() {
        return TextUtils.equals(mode, "list");
    }

    public boolean isFull() {
        return TextUtils.equals(mode, "full");
    }

    public boolean isMuteVideo() {
        return isMuteVideo;
    }

    public boolean isRemoteMuteVideo() {
        return isRemoteMuteVideo;
    }

    public boolean isMuteAudio() {
        return isMuteAudio;
    }

    public boolean isRemoteMuteAudio() {
        return isRemoteMuteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        isMuteVideo = muteVideo;
    }

    public void setRemoteMuteVideo(boolean remoteMuteVideo) {
        isRemoteMuteVideo = remoteMuteVideo;
    }

    /**
     * The parameter is named muteAudio, but it sets the remote flag, not isMuteAudio.
     */
    public void setRemoteMuteAudio(boolean muteAudio) {
        isRemoteMuteAudio = muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        isMuteAudio = muteAudio;
    }

    public boolean isSpeakerOpen() {
        return isSpeakerOpen;
    }

    public void setSpeakerOpen(boolean speakerOpen) {
        isSpeakerOpen = speakerOpen;
    }

    public boolean isLocalIsMe() {
        return localIsMe;
    }

    public void setLocalIsMe(boolean localIsMe) {
        this.localIsMe = localIsMe;
    }

    /**
     * This accessor is named without an is or get prefix, unlike the other boolean accessors here,
     * so bean-style tools such as fastjson do not see it as a property accessor.
     */
    public boolean hasReverseUser() {
        return hasReverseUser;
    }

    public void setHasReverseUser(boolean hasReverseUser) {
        this.hasReverseUser = hasReverseUser;
    }

    public boolean isRemoteYellow() {
        return remoteYellow;
    }

    public void setRemoteYellow(boolean remoteYellow) {
        this.remoteYellow = remoteYellow;
    }

    public String getYellowImageUrl() {
        return yellowImageUrl;
    }

    public void setYellowImageUrl(String yellowImageUrl) {
        this.yellowImageUrl = yellowImageUrl;
    }


    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public User getShowUser() {
        // Reads the logged-in user's id. If BaseRuntimeData holds no user, or sender is null, this
        // line or the next throws NullPointerException.
        int id = BaseRuntimeData.getInstance().getUser().getId();
        // Returns the other party. With current id 7 and sender id 7 it returns receiver; with
        // sender id 3 it returns sender, without checking receiver at all.
        if (sender.getId() == id) {
            return receiver;
        } else {
            return sender;
        }
    }

    public boolean isCloseSmallWindow() {
        return isCloseSmallWindow;
    }

    public void setCloseSmallWindow(boolean closeSmallWindow) {
        isCloseSmallWindow = closeSmallWindow;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    @Override
    public String toString() {
        // Prints most fields, with users, matching_info and guide_lists rendered through their own
        // toString. small_info, call_from, can_comment and dialog_tip are not included.
        return "AgoraDialog{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", channel_no='" + channel_no + '\'' +
                ", token='" + token + '\'' +
                ", action='" + action + '\'' +
                ", per_minute_price=" + per_minute_price +
                ", per_minute_price_text='" + per_minute_price_text + '\'' +
                ", mode='" + mode + '\'' +
                ", receiver=" + receiver +
                ", sender=" + sender +
                ", receiver_num='" + receiver_num + '\'' +
                ", backend_mode='" + backend_mode + '\'' +
                ", fr_color='" + fr_color + '\'' +
                ", fr='" + fr + '\'' +
                ", matching_info=" + matching_info +
                ", delay_time=" + delay_time +
                ", bg_type='" + bg_type + '\'' +
                ", bg_url='" + bg_url + '\'' +
                ", bg_video_image_url='" + bg_video_image_url + '\'' +
                ", isMuteVideo=" + isMuteVideo +
                ", isRemoteMuteVideo=" + isRemoteMuteVideo +
                ", isMuteAudio=" + isMuteAudio +
                ", isRemoteMuteAudio=" + isRemoteMuteAudio +
                ", isSpeakerOpen=" + isSpeakerOpen +
                ", localIsMe=" + localIsMe +
                ", isReverseCall=" + isReverseCall +
                ", remoteYellow=" + remoteYellow +
                ", yellowImageUrl='" + yellowImageUrl + '\'' +
                ", isICall=" + isICall +
                ", isCloseSmallWindow=" + isCloseSmallWindow +
                ", is_support_guess=" + is_support_guess +
                ", client_url='" + client_url + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", timeout=" + timeout +
                ", type='" + type + '\'' +
                ", close_need_guide=" + close_need_guide +
                ", close_guide_content='" + close_guide_content + '\'' +
                ", dialog_vague_status=" + dialog_vague_status +
                ", vague_image_url='" + vague_image_url + '\'' +
                ", guide_lists=" + guide_lists +
                ", tip='" + tip + '\'' +
                ", close_after_tip='" + close_after_tip + '\'' +
                ", system_tip='" + system_tip + '\'' +
                ", isNarrowDialog=" + isNarrowDialog +
                ", manual_close_dialog=" + manual_close_dialog +
                ", dialog_screenshot_url='" + dialog_screenshot_url + '\'' +
                ", remind='" + remind + '\'' +
                '}';
    }

    public boolean isBelongToMe() {
        // Unlike getShowUser, this null-checks both parties but not the runtime user. It returns
        // true when either side's id equals the current user's id, and false when both sides are
        // null.
        User user = BaseRuntimeData.getInstance().getUser();
        return (getSender() != null && getSender().getId() == user.getId()) || (getReceiver() != null && getReceiver().getId() == user.getId());
    }

    public boolean isReverseCall() {
        return isReverseCall;
    }

    public void setReverseCall(boolean reverseCall) {
        isReverseCall = reverseCall;
    }

    public boolean isICall() {
        return isICall;
    }

    public void setICall(boolean ICall) {
        isICall = ICall;
    }

    public String getFr_color() {
        return fr_color;
    }

    public void setFr_color(String fr_color) {
        this.fr_color = fr_color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isClose_need_guide() {
        return close_need_guide;
    }

    public void setClose_need_guide(boolean close_need_guide) {
        this.close_need_guide = close_need_guide;
    }

    public String getClose_guide_content() {
        return close_guide_content;
    }

    public void setClose_guide_content(String close_guide_content) {
        this.close_guide_content = close_guide_content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Only the exact word "audio" counts; a null type or any other value gives false.
     */
    public boolean isAudio() {
        return TextUtils.equals(type, "audio");
    }


    public VideoForm getVideoForm() {
        // Builds a new VideoForm on each call from bg_url and bg_video_image_url, so changes made
        // to the returned form are not stored back here.
        return new VideoForm(getBg_url(), getBg_video_image_url());
    }

    public int getDialog_vague_status() {
        return dialog_vague_status;
    }

    public void setDialog_vague_status(int dialog_vague_status) {
        this.dialog_vague_status = dialog_vague_status;
    }

    public String getVague_image_url() {
        return vague_image_url;
    }

    public void setVague_image_url(String vague_image_url) {
        this.vague_image_url = vague_image_url;
    }

    public String getCall_from() {
        return call_from;
    }

    public void setCall_from(String call_from) {
        this.call_from = call_from;
    }

    public boolean isOpenVideoVague() {
        return dialog_vague_status != 0;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    /**
     * Declared after its accessors; like the fields that follow, it is not part of toString.
     */
    private String call_from;

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public boolean isOpposite() {
        // fr decides both isOpposite and isSpeedingFast, so the two can never be true together.
        return TextUtils.equals(fr, "opposite");
    }

    public MatchingInfo getMatching_info() {
        return matching_info;
    }

    public void setMatching_info(MatchingInfo matching_info) {
        this.matching_info = matching_info;
    }

    public boolean isSpeedingFast() {
        return TextUtils.equals(fr, "fast");
    }

    /**
     * The price is kept twice, as an int and as separate display text; the class never derives one
     * from the other.
     */
    private int per_minute_price;
    private String per_minute_price_text;

    private boolean can_comment;

    public int getPer_minute_price() {
        return per_minute_price;
    }

    public void setPer_minute_price(int per_minute_price) {
        this.per_minute_price = per_minute_price;
    }

    public String getPer_minute_price_text() {
        return per_minute_price_text;
    }

    public void setPer_minute_price_text(String per_minute_price_text) {
        this.per_minute_price_text = per_minute_price_text;
    }

    public boolean isCan_comment() {
        return can_comment;
    }

    public void setCan_comment(boolean can_comment) {
        this.can_comment = can_comment;
    }

    public SmallInfo getSmall_info() {
        return small_info;
    }

    public void setSmall_info(SmallInfo small_info) {
        this.small_info = small_info;
    }

    /**
     * Null until set; getSmall_info returns the stored object itself, not a copy.
     */
    private SmallInfo small_info;

    /**
     * This is a static nested class, so instances can be made without an AgoraDialog. status is an
     * int whose values this class does not interpret.
     */
    public static class SmallInfo {


        private int status;
        private String title;
        private String descriptions;
        private String from_text;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(String descriptions) {
            this.descriptions = descriptions;
        }

        public String getFrom_text() {
            return from_text;
        }

        public void setFrom_text(String from_text) {
            this.from_text = from_text;
        }
    }


    /**
     * 匹配成功时的对象详细信息
     */
    public class MatchingInfo {
        /**
         * MatchingInfo is declared as a non-static inner class, so each instance is bound to an
         * enclosing AgoraDialog and creating one needs that outer instance, unlike SmallInfo.
         */
        private String icon_url;
        private String content;
        private String matching_text;

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMatching_text() {
            return matching_text;
        }

        public void setMatching_text(String matching_text) {
            this.matching_text = matching_text;
        }
    }

}
