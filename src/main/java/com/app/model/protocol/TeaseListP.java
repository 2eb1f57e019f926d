/*
 * Bundles a list of Tease items with a diamond balance kept as an int and a recharge URL, all
 * plain fields with getters and setters and no checks.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Tease;

import java.util.List;

public class TeaseListP extends BaseProtocol {

    private List<Tease> performs;

    private int diamond;
    private String recharge_url;

    public List<Tease> getPerforms() {
        return performs;
    }

    public void setPerforms(List<Tease> performs) {
        this.performs = performs;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }
}
