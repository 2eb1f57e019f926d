/*
 * Response to a payment request. It holds an H5 page address, the parameter set for an in-app
 * WeChat payment, and payment_id with result_url. Every value is a String, including timestamp, so
 * each one is kept exactly as the reply sent it and nothing is converted or checked here.
 */
package com.app.model.protocol;

public class PaymentsP extends BaseProtocol {

    private String payment_id;
    /**
     * H5 支付地址
     */
    private String url;
    /**
     * Address tied to the payment result, stored separately from url.
     */
    private String result_url;
    /**
     * 微信支付参数
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a reserved word in Java and cannot name a field; with the plain getter and setter
     * shown, fastjson binds this field to the key package_value.
     */
    private String package_value;
    private String noncestr;
    /**
     * This is held as a String rather than a number, so leading zeros or a long value from the
     * reply pass through untouched.
     */
    private String timestamp;
    /**
     * The signature string is passed on as received; this class neither checks it nor builds it.
     */
    private String sign;

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult_url() {
        return result_url;
    }

    public void setResult_url(String result_url) {
        this.result_url = result_url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
