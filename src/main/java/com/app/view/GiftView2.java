/*
 * Gift screen contract reporting balance, loaded gifts with a diamond amount, a sent gift and
 * loaded users.
 */
package com.app.view;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

public interface GiftView2 extends BaseView {

    void showBalance(UserItem balance);
    void onGiftsLoaded(int diamondAmount);
    void onGiftSent(Gift gift);

    void onUsersLoaded(boolean giftsEmpty);

}
