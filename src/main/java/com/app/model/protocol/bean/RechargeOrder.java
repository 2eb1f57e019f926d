/*
 * Holds a status string, a description and a UserItem balance. status is a String, so a code such
 * as "1" must be compared as text, not as an int.
 */
package com.app.model.protocol.bean;

public class RechargeOrder {

    /**
     * 1 支付成功
     */
    private String status;
    private String description;
    private UserItem balance;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserItem getBalance() {
        return balance;
    }

    public void setBalance(UserItem balance) {
        this.balance = balance;
    }
}
