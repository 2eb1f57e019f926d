/*
 * Two public string fields that callers read and write directly, with no accessors.
 */
package com.app.model.protocol.bean;

/**
 * 支付失败信息
 */
public class PaymentErrorB {

    public String error_code;
    public String error_string;
}
