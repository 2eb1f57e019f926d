/*
 * Invite sharing response holding poster images, shareable links, a download page URL and a QR
 * code image URL, each set and read on its own on top of BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.PostersShare;

import java.util.List;

public class InviteShareP extends BaseProtocol{

    /**
     * 分享海报
     */
    private List<PostersShare> posters;

    /**
     * url地址供客户端分享
     */
    private List<InviteShare> links;

    /**
     * 下载页面地址
     */
    private String download_url;

    /**
     * 下载页二维码图片地址
     */
    private String qrcode_url;

    /**
     * Posters and links have different element types, PostersShare and InviteShare, so they are
     * kept as two lists.
     */
    public List<PostersShare> getPosters() {
        return posters;
    }

    public void setPosters(List<PostersShare> posters) {
        this.posters = posters;
    }

    public List<InviteShare> getLinks() {
        return links;
    }

    public void setLinks(List<InviteShare> links) {
        this.links = links;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }
}
