/*
 * Holds one guard relationship entry as a plain mutable bean. It covers a person's display data
 * (nickname, avatar, age, sex and several image and animation URLs), two progress numbers with
 * their texts, guard days and status, noble and anonymous flags, and an intimacy value. Every
 * instance field is private and is reached only through its matching get, set or is method,
 * spelled with the same underscores as the field. The class has no logic of its own. The static
 * constants beside the fields give shared values for guard status and list type, but nothing in
 * this class reads them.
 */
package com.app.model.protocol.bean;

/**
 * There is no explicit constructor, so until a setter runs the ints read 0, the strings null, the
 * boolean false and the double 0.0.
 */
public class GuardInfo {

    private String frame_url;
    private String svga_url;
    private int id;
    private String avatar_url;
    private String nameplate_url;
    private String tag_url;
    private String nickname;
    /**
     * level is kept as a String, not a number, so ordering or comparing levels needs parsing by
     * the caller.
     */
    private String level;
    /**
     * describes and describe (below) are two independent fields with their own accessors; setting
     * one leaves the other unchanged.
     */
    private String describes;
    /**
     * molecule and denominator are two separate ints that are never combined here, so a
     * denominator of 0 raises no error in this class; a caller that divides one by the other must
     * check for zero first.
     */
    private int molecule;
    private int denominator;
    private String describe;
    private int sex;
    private int age;
    private String click_url;
    private int guard_days;
    private int guard_status;
    private boolean noble;
    private String noble_icon_url;
    private int anonymous_status;
    /**
     * intimacy is a double while intimacy_text is a separate String; the class does not derive one
     * from the other, so both must be set if they are to agree.
     */
    private double intimacy;
    private String score_text;
    private String upgrade_score_text;
    private String intimacy_text;

    // 骑士守护状态
    public static int GUARDING = 0;
    /**
     * The three guard status constants hold the distinct values 0, 1 and 2. Because the int field
     * guard_status also defaults to 0, an entry whose status was never set compares equal to
     * GUARDING.
     */
    public static int GUARDING_KNIGHT = 1;
    public static int GUARDED_KNIGHT = 2;
    private String describe_tag_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(int guard_days) {
        this.guard_days = guard_days;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The boolean noble is read through isNoble rather than a get-prefixed accessor.
     */
    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public void setUpgrade_score_text(String upgrade_score_text) {
        this.upgrade_score_text = upgrade_score_text;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getFrame_url() {
        return frame_url;
    }

    public void setFrame_url(String frame_url) {
        this.frame_url = frame_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getDescribe_tag_url() {
        return describe_tag_url;
    }

    public void setDescribe_tag_url(String describe_tag_url) {
        this.describe_tag_url = describe_tag_url;
    }

    // 类型
    public static String MY_GUARD = "my_guard"; // 我的守护团
    /**
     * MY_GUARD and GUARD_ME are static Strings with no matching instance field, so a GuardInfo
     * object itself does not record which of the two lists it belongs to.
     */
    public static String GUARD_ME = "guard_me"; // 守护我的
}
