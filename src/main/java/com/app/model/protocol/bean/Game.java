/*
 * Holds one game round: a content text, the result as a string and a status int. The six result
 * checks each compare result against one literal, "1" through "6", using null-safe
 * TextUtils.equals, and are kept out of JSON output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Game {

    private String content;
    /**
     * 结果 1-6 (猜拳 1-3)
     */
    private String result;
    /**
     * 1 已播放过动画
     */
    private int status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @JSONField(serialize = false)
    public boolean isOenResult() {
        // result is a string, so "01" or " 1" would not match; only the exact text "1" does, and a
        // null result makes every check false.
        return TextUtils.equals("1", result);
    }

    @JSONField(serialize = false)
    public boolean isTwoResult() {
        return TextUtils.equals("2", result);
    }

    @JSONField(serialize = false)
    public boolean isThreeResult() {
        // For the three-outcome game, only this check and the two above can ever be true.
        return TextUtils.equals("3", result);
    }

    @JSONField(serialize = false)
    public boolean isFourResult() {
        return TextUtils.equals("4", result);
    }

    @JSONField(serialize = false)
    public boolean isFiveResult() {
        return TextUtils.equals("5", result);
    }

    @JSONField(serialize = false)
    public boolean isSixResult() {
        return TextUtils.equals("6", result);
    }
}
