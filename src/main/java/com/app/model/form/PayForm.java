package com.app.model.form;

/**
 * One payment: the page url it came from, the payment type (e.g. "weixin_sdk"), the order and
 * the amount; showTip asks for a result toast.
 */
public class PayForm extends Form {

    public String url;
    public String payType;
    public String orderId;
    public int amount;
    public boolean showTip;

    public PayForm() {
    }

    public PayForm(String url, String payType, String orderId, int amount) {
        this.url = url;
        this.payType = payType;
        this.orderId = orderId;
        this.amount = amount;
    }
}
