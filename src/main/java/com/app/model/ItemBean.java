package com.app.model;

/**
 * Row model for a settings list, where the type string selects the action a row stands for and the
 * title, optional avatar URL and pin flag drive how it is shown.
 */
public class ItemBean {
    private String avatarUrl;
    private String title;
    private String type;
    /**
     * Stays false unless it is set through the third constructor or setPlacedTop.
     */
    private boolean isPlacedTop;


    public ItemBean(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public ItemBean(String avatarUrl, String title, String type) {
        this.avatarUrl = avatarUrl;
        this.title = title;
        this.type = type;
    }

    public ItemBean(boolean isPlacedTop, String title, String type) {
        this.isPlacedTop = isPlacedTop;
        this.title = title;
        this.type = type;
    }

    /**
     * Each is* check puts the constant first, so a null type yields false instead of throwing.
     */
    public boolean isInfo() {
        return "user_info".equals(type);
    }

    public boolean isSetRemarkName() {
        return "add_remark".equals(type);
    }

    public boolean isMessagePlaceTop() {
        return "setting_top".equals(type);
    }


    public boolean isInvitationRealAuth() {
        return "invitation_real_auth".equals(type);
    }

    public boolean isShielding() {
        return "change_black".equals(type);
    }

    public boolean isReport() {
        return "report".equals(type);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPlacedTop() {
        return isPlacedTop;
    }

    public void setPlacedTop(boolean placedTop) {
        isPlacedTop = placedTop;
    }
}
