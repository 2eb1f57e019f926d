package com.app.model.form;

import java.util.HashMap;

/**
 * Switches the main screen to a tab; params holds "name" (the tabbar:// url) and its query pairs.
 */
public class TabbarForm extends Form {

    private HashMap<String, Object> params;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
