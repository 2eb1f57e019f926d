/*
 * Response wrapping the banners list of Banner entries; the field stays null when the reply has no
 * banners key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;

import java.util.List;

public class BannerListP extends BaseProtocol {

    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
