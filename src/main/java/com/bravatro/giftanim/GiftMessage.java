/*
 * Data for one gift notification: sender, room and gift fields set at construction, plus display
 * state (shownCount, startTime, finished, animating, level) that GiftAnimView and
 * GiftAnimationController update while it is on screen.
 */
package com.bravatro.giftanim;

public class GiftMessage {

    // 赠送人
    private String senderName;

    private String avatarUrl;

    // 礼物Id
    private int giftId;

    private int userId;

    // 房间号
    private String roomId;

    // 礼物图片Url
    private String giftIcon;

    // svga名字
    private String svgaName;

    // 礼物数量
    private int giftNum;
    /**
     * Priority messages are queued ahead of every waiting message.
     */
    private boolean priority;//是否优先展示
    private String htmlText;// 展示文字
    /**
     * True once the bounce chain has passed shownCount; bindMessage clears it and restarts
     * bouncing.
     */
    private boolean finished;

    /**
     * Count steps the row bounces through; starts at 1 and each merged message adds its own count,
     * e.g. three merges onto the first make it 4.
     */
    private int shownCount = 1;

    /**
     * isTimeout measures the display timeout from this value, so every bounce and counting frame
     * refreshes it.
     */
    private long startTime;//开始时间

    /**
     * Once set, canMerge refuses to merge into this message.
     */
    private boolean animating = false;//退场动画已开始

    /**
     * Values 1 to 5 choose a background image and any value above zero enables the SVGA
     * background; a merge overwrites it with the newest message's level.
     */
    private int level;

    public GiftMessage() {

    }

    /**
     * The constructor leaves shownCount at 1 and the display state at its defaults.
     */
    public GiftMessage(String senderName, String avatarUrl, int giftId, int userId, String roomId, String giftIcon, String svgaName, int giftNum,
                       String htmlText, boolean priority, int level){
        this.senderName = senderName;
        this.avatarUrl = avatarUrl;
        this.giftId = giftId;
        this.userId = userId;
        this.roomId = roomId;
        this.giftIcon = giftIcon;
        this.svgaName = svgaName;
        this.giftNum = giftNum;
        this.htmlText = htmlText;
        this.priority = priority;
        this.level = level;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getUserId() {
        return userId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getSvgaName() {
        return svgaName;
    }

    public int getShownCount() {
        return shownCount;
    }

    public void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isPriority() {
        return priority;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
