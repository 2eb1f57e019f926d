/*
 * Models one row of a profile editing form: its kind (the EDIT_ constants), label, key and current
 * content or tag selection, plus display flags for editing, a top gap and a bottom divider.
 * Constructors fill different subsets of fields. Some of them snapshot the starting value
 * (oldValue for text, oldTagStr for tags) so that hasChnaged can later compare the edited state
 * against it. The key drives canSelect and the is... predicates, so a row built without a key
 * answers false to all of them.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;

public class EditInfoB {

	public static final int EDIT_SUBTITLE = 0x01;//副标题
	public static final int EDIT_AUDIO = 0x02;//音频
	public static final int EDIT_NOMAL = 0x03;//普通编辑
	public static final int EDIT_TAG = 0x04;//标签选择编辑
	public static final int EDIT_AVATAR = 0x05;//头像
	public static final int EDIT_ALBUM = 0x06;//相册
	public static final int EDIT_COVER_VIDEO = 0x07;//封面视频
    public static final int EDIT_MONOLOGUE = 0x08;//独白

	/**
	 * Keys whose rows are edited by picking from choices. canSelect tests membership with an
	 * exact, case-sensitive match.
	 */
	public static final String[] canSelectKeys = {"age", "height", "weight", "physique", "attractive_part",
            "income", "education", "marriage", "house", "car", "living", "cohabitation", "appointment",
            "drink", "smoke", "cook", "home_province_name", "home_city_name"};

	private int type;
	private int resId;
	private String content;
	private UserTag tagData;
	private String title;
	/**
	 * enableEdit and bottomLine default to true and topTap to false, so constructors that omit
	 * them keep these values.
	 */
	private boolean enableEdit = true;
	private boolean topTap = false;
	private boolean bottomLine = true;
	private String key;

	private String tag_title;
	/**
	 * Only the two constructors that take both key and content and no enableEdit flag snapshot
	 * content here. The other constructors leave it null, so hasChnaged then compares content with
	 * null.
	 */
	private String oldValue;

	private String oldTagStr;

    private String defaultValue;

	public EditInfoB(int type, String title) {
		this.type = type;
		this.title = title;
	}

	public EditInfoB(int type, String title, String content) {
		this.type = type;
		this.title = title;
		this.content = content;
	}
	public EditInfoB(int type, String title, String key, String content) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.oldValue = content;
		this.key = key;
	}

    public EditInfoB(int type, String title, String key, String content, String defaultValue) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.oldValue = content;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public EditInfoB(int type, String title, String key, String content,  boolean enableEdit) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.key = key;
        this.enableEdit = enableEdit;
    }

	public EditInfoB(int type, String title, String content, boolean enableEdit, boolean topTap, boolean bottomLine) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.enableEdit = enableEdit;
		this.topTap = topTap;
		this.bottomLine = bottomLine;
	}

	public EditInfoB(int type, int resId, String content, UserTag tagData, boolean enableEdit, boolean bottomLine) {
		this.type = type;
		this.resId = resId;
		this.content = content;
		this.tagData = tagData;
		this.enableEdit = enableEdit;
		this.bottomLine = bottomLine;
	}

	//标签编辑
	public EditInfoB(int type, int resId, String key, String tag_title,String content, UserTag tagData, boolean bottomLine) {
		this.type = type;
		this.resId = resId;
		this.key = key;
		this.content = content;
		this.tag_title = tag_title;
		this.tagData = tagData;
		this.bottomLine = bottomLine;

		// Runs after tagData is assigned so the snapshot reflects it. setTagData never refreshes
		// the snapshot, so getTagStr keeps returning the starting string.
		toOldTagStr();
	}

	private void toOldTagStr() {
		oldTagStr  = toTagStr(tagData);
	}

	/**
	 * Joins the tag list into one comma-separated string. For example, ["a", "b"] builds "a,b,"
	 * and the substring drops the trailing comma to give "a,b". A null tagData, a null list or an
	 * empty list returns "" early, which also keeps substring from running on an empty string.
	 */
	private String toTagStr(UserTag tagData) {
		if (tagData == null || tagData.getList() == null || tagData.getList().size() == 0) {
			return "";
		}

		String oldTagStr = "";
		Iterator iterator = tagData.getList().iterator();
		while (iterator.hasNext()) {
			// Each element is cast to String, so the list must hold strings.
			oldTagStr += (String) iterator.next() + ",";
		}
		oldTagStr = oldTagStr.substring(0, oldTagStr.length() - 1);
		return oldTagStr;
	}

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

	public boolean isEnableEdit() {
		return enableEdit;
	}

	public void setEnableEdit(boolean enableEdit) {
		this.enableEdit = enableEdit;
	}

	public boolean isTopTap() {
		return topTap;
	}

	public void setTopTap(boolean topTap) {
		this.topTap = topTap;
	}

	public boolean isBottomLine() {
		return bottomLine;
	}

	public void setBottomLine(boolean bottomLine) {
		this.bottomLine = bottomLine;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public UserTag getTagData() {
		return tagData;
	}

	public void setTagData(UserTag tagData) {
		this.tagData = tagData;
	}

	public String getTagStr() {
		return oldTagStr;
	}

	public String getTag_title() {
		return tag_title;
	}

	public void setTag_title(String tag_title) {
		this.tag_title = tag_title;
	}

	/**
	 * True only for EDIT_NOMAL rows whose content is not null, not empty and not exactly one
	 * space. Content of two spaces still counts as a value.
	 */
	public boolean isHasValue() {
		return EDIT_NOMAL == type && !TextUtils.isEmpty(content) && !TextUtils.equals(content, " ");
	}

	public boolean isTagDataEmpty() {
		return tagData == null || tagData.getList() == null || tagData.getList().isEmpty();
	}

	public boolean canSelect() {
		return Arrays.asList(canSelectKeys).contains(key);
	}

	public boolean isNickName() {
		return TextUtils.equals("nickname", key);
	}

	public boolean isMonologue() {
		return TextUtils.equals("monologue", key);
	}

	public boolean isOccupation() {
		return TextUtils.equals("occupation", key);
	}

	public boolean isHomeTown() {
		return TextUtils.equals("home", key);
	}

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Text and avatar rows compare oldValue with content, and tag rows compare the snapshot with a
     * fresh join of tagData. For example, a snapshot of "a,b" with current tags ["a"] gives true.
     * Rows without a key, and rows of every other type, give false.
     */
    public boolean hasChnaged() {
	    if(TextUtils.isEmpty(key)){
	        return false;
        }
		if(EDIT_NOMAL == type || EDIT_AVATAR == type){
			return !TextUtils.equals(oldValue, this.content);
		}else if(EDIT_TAG == type){
			return !TextUtils.equals(oldTagStr, toTagStr(tagData));
		}else {
			return false;
		}
	}
}
