/*
 * Screen contract receiving one Fish for a dialog or float, or a list for banners.
 */
package com.app.view;

import com.app.model.protocol.bean.Fish;

import java.util.List;

public interface AdView extends BaseView {

    void onAdDialog(Fish fish);
    void onAdFloat(Fish fish);
    void onAdBanner(List<Fish> fishList);
}
