/*
 * Holds a greeting check result from a protocol response: a default greeting text and an is_clear
 * flag. Both are plain accessor pairs with no logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GreetCheck extends BaseProtocol {

    private String default_greet;
    private boolean is_clear;

    public String getDefault_greet() {
        return default_greet;
    }

    public void setDefault_greet(String default_greet) {
        this.default_greet = default_greet;
    }

    public boolean isIs_clear() {
        return is_clear;
    }

    public void setIs_clear(boolean is_clear) {
        this.is_clear = is_clear;
    }
}
