/*
 * Holds a title, a description, an int amount and an int account_type. RechargeOrder uses it as
 * its balance.
 */
package com.app.model.protocol.bean;

public class UserItem {

    private String title;
    private String description;
    private int amount;
    /**
     * account_type is a raw int code that defaults to 0, and no helper here maps it to names.
     */
    private int account_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }
}
