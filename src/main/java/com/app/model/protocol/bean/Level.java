/*
 * Describes a level: its number, icons for the level and for the left and right sides, two
 * description texts, progress as molecule over fraction, and a click URL. All members are plain
 * getters and setters, and no progress ratio is computed here.
 */
package com.app.model.protocol.bean;

public class Level {

    private int level;
    private String level_icon_url;
    private String left_icon_url;
    private String right_icon_url;
    /**
     * describe and descriptions are separate strings, and nothing here ties one to the other.
     */
    private String describe;
    private String descriptions;
    /**
     * 当前分值/升级所需分值
     */
    private int molecule;
    /**
     * A progress ratio is molecule / fraction; for example, 30 and 120 give 0.25. Compute it in
     * floating point, because int division gives 0, and check that fraction is not 0, since that
     * is its value when absent.
     */
    private int fraction;
    /**
     * Page the level opens when tapped.
     */
    private String click_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getLeft_icon_url() {
        return left_icon_url;
    }

    public void setLeft_icon_url(String left_icon_url) {
        this.left_icon_url = left_icon_url;
    }

    public String getRight_icon_url() {
        return right_icon_url;
    }

    public void setRight_icon_url(String right_icon_url) {
        this.right_icon_url = right_icon_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }
}
