/*
 * Holds a recharge configuration: guide info, products, payment channels, banners, buttons,
 * display texts and three key fields that drive the boolean checks. Each check compares one field
 * to a fixed, case-sensitive literal: type against app_popup, web and normal; product_type against
 * the PRODUCT_ constants; and fee_fr against three dialog keys. The checks read only the current
 * field values, so the fields must be set, by setters or deserialization, before any check is
 * asked.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import java.util.List;

public class Recharge {

    /**
     * Values that product_type is compared against by the product checks below.
     */
    public static String PRODUCT_DIAMOND = "diamond";
    public static String PRODUCT_NOBLE = "noble";
    public static String PRODUCT_VIP = "vip";

    private GuideInfo guide_info;
    private String type;
    private String recharge_url;
    private boolean is_more;
    private List<Product> products;
    private List<PaymentChannel> payment_channels;
    private List<RechargeBanner> banners;
    private String content;
    private String icon;
    private List<Button> buttons;
    private String product_type;
    /**
     * Matched by the isDialog checks; any other value, including null, makes all three of them
     * false.
     */
    private String fee_fr;

    private String balance_amount_text;
    private String tips;

    public GuideInfo getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(GuideInfo guide_info) {
        this.guide_info = guide_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public boolean isIs_more() {
        return is_more;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }

    public List<RechargeBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<RechargeBanner> banners) {
        this.banners = banners;
    }

    /**
     * A null or empty type returns false before the comparison; otherwise only the exact string
     * app_popup gives true.
     */
    public boolean isRechargeAppPopup() {
        if (TextUtils.isEmpty(type)) return false;
        return "app_popup".equals(type);
    }

    /**
     * Same guard as above; only the exact string web passes.
     */
    public boolean isRechargeWeb() {
        if (TextUtils.isEmpty(type)) return false;
        return "web".equals(type);
    }

    public boolean isRechargeNormalWeb() {
        if (TextUtils.isEmpty(type)) return false;
        return "normal".equals(type);
    }

    /**
     * Needs both conditions at once: for example, type web with product_type diamond gives false
     * here, while isRechargeDiamond gives true.
     */
    public boolean isRechargeAndroidDiamond() {
        return isRechargeAppPopup() && PRODUCT_DIAMOND.equals(this.product_type);
    }

    //钻石
    public boolean isRechargeDiamond() {
        // The constant is the receiver of equals, so a null product_type simply yields false.
        return PRODUCT_DIAMOND.equals(this.product_type);
    }

    //贵族
    public boolean isRechargeNoble() {
        return PRODUCT_NOBLE.equals(this.product_type);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getFee_fr() {
        return fee_fr;
    }

    public void setFee_fr(String fee_fr) {
        this.fee_fr = fee_fr;
    }

    public String getBalance_amount_text() {
        return balance_amount_text;
    }

    public void setBalance_amount_text(String balance_amount_text) {
        this.balance_amount_text = balance_amount_text;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * TextUtils.equals accepts null, so an unset fee_fr gives false; the three literals differ, so
     * at most one dialog check is true.
     */
    public boolean isDialogSoon() {
        return TextUtils.equals(fee_fr, "dialog_soon");
    }

    public boolean isDialogCountDown() {
        return TextUtils.equals(fee_fr, "dialog_count_down");
    }

    public boolean isDialogBalanceRemind() {
        return TextUtils.equals(fee_fr, "dialog_balance_remind");
    }
}
