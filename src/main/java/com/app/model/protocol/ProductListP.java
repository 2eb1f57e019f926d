/*
 * Carries the data for a recharge screen: the balance as text, the purchasable products, payment
 * channels, promotional banners, two URLs and a show_more flag. Every member is a plain field with
 * a getter and setter; no field is derived from another and nothing is validated. The list getters
 * return the stored list itself, so a caller's changes are seen by every other holder of this
 * object. A list that was never set comes back as null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.RechargeBanner;

import java.util.List;

public class ProductListP extends BaseProtocol {

    /**
     * The balance is a String rather than a number, so callers must parse it before doing
     * arithmetic. available_diamond_text is a separate field and is not kept in sync with it.
     */
    private String available_diamond;//剩余钻石
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    private List<RechargeBanner> banners;
    private String tag_url;
    private String recharge_url;
    private String available_chat_coin_text;
    private String available_diamond_text;
    /**
     * false until set.
     */
    private boolean show_more;

    public String getAvailable_diamond() {
        return available_diamond;
    }

    public void setAvailable_diamond(String available_diamond) {
        this.available_diamond = available_diamond;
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

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public String getAvailable_chat_coin_text() {
        return available_chat_coin_text;
    }

    public void setAvailable_chat_coin_text(String available_chat_coin_text) {
        this.available_chat_coin_text = available_chat_coin_text;
    }

    public String getAvailable_diamond_text() {
        return available_diamond_text;
    }

    public void setAvailable_diamond_text(String available_diamond_text) {
        this.available_diamond_text = available_diamond_text;
    }

    public boolean isShow_more() {
        return show_more;
    }

    public void setShow_more(boolean show_more) {
        this.show_more = show_more;
    }
}
