/*
 * Carries an authorization-version response: two boolean flags, a list of ThirdAuth entries, a
 * Strategy and a ProductStrategyTips, each with a plain getter and setter. Booleans default to
 * false and the object fields to null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.ProductStrategyTips;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AuthVersion extends BaseProtocol{
    private boolean is_auth_version;

    public boolean isIs_auth_block_district() {
        return is_auth_block_district;
    }

    public void setIs_auth_block_district(boolean is_auth_block_district) {
        this.is_auth_block_district = is_auth_block_district;
    }

    private boolean is_auth_block_district;
    private List<ThirdAuth> third_auths;
    private Strategy strategy;
    private ProductStrategyTips tips;


    public List<ThirdAuth> getThird_auths() {
        return third_auths;
    }

    public void setThird_auths(List<ThirdAuth> third_auths) {
        this.third_auths = third_auths;
    }

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }


    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public ProductStrategyTips getTips() {
        return tips;
    }

    public void setTips(ProductStrategyTips tips) {
        this.tips = tips;
    }


    @Override
    public String toString() {
        // Prints only is_auth_version, strategy and third_auths; is_auth_block_district and tips
        // are left out, and nested objects appear through their own toString.
        return "AuthVersion{" +
                "is_auth_version=" + is_auth_version +
                ", strategy=" + strategy +
                ", third_auths=" + third_auths +
                '}';
    }
}
