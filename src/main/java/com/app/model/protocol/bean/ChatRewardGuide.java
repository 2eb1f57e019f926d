/*
 * Content for a chat reward prompt: title, content and tips texts, a button label with the
 * client_url it opens, an image, and a fraction given as molecule over denominator.
 */
package com.app.model.protocol.bean;

public class ChatRewardGuide {

    private String title;
    private String content;
    private String tips;
    private String button_content;
    private String client_url;
    private String image_url;
    /**
     * Numerator of a fraction with the denominator below; for example, molecule 3 and denominator
     * 10 read as 3/10. Both are ints and default to 0.
     */
    private int molecule;
    /**
     * This value is only stored; this class never divides by it and so does not deal with a value
     * of 0.
     */
    private int denominator;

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

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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
}
