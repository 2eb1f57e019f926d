package com.bravatro.view;

import com.app.view.BaseView;

public interface GiftView2 extends BaseView {
    /**
     * Empty by default; called with the new diamond balance and the medal id after gifts load or
     * a gift is sent.
     */
    default void onDiamondsUpdated(int diamondAmount, int medalId) {
    }
}
