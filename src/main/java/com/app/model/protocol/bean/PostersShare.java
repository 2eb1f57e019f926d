/*
 * Holds the data for a share poster: invite code, poster image, company name, and the QR code's
 * image, size and position. The class only stores and returns these values.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 分享海报
 */
public class PostersShare extends BaseProtocol {
    private String invite_code;
    private String poster_url;
    /**
     * Like the two position fields, this is kept as a String, so anything that needs numbers has
     * to parse it first, in a format the code here does not define.
     */
    private String qrcode_size;
    private String qrcode_position;
    private String qrcode_url;
    private String company_name;
    /**
     * Kept as text in the same way as qrcode_position, with no parsing done in this class.
     */
    private String invite_code_position;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getQrcode_size() {
        return qrcode_size;
    }

    public void setQrcode_size(String qrcode_size) {
        this.qrcode_size = qrcode_size;
    }

    public String getQrcode_position() {
        return qrcode_position;
    }

    public void setQrcode_position(String qrcode_position) {
        this.qrcode_position = qrcode_position;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getInvite_code_position() {
        return invite_code_position;
    }

    public void setInvite_code_position(String invite_code_position) {
        this.invite_code_position = invite_code_position;
    }

}
