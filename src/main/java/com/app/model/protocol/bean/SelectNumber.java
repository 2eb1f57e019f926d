/*
 * Pairs a title string with an int num, which defaults to 0, behind plain accessors.
 */
package com.app.model.protocol.bean;

public class SelectNumber {

    private String title;
    private int num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
