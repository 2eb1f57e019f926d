/*
 * Adds to BaseView the tab, banner and empty-state calls that NearbyPresenter makes on its screen.
 */
package com.module.nearby;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface NearbyView extends BaseView {
    void showTabs(List<TabMenu> list);

    void showBanners(List<Banner> list);

    void showEmpty(boolean empty);
}
