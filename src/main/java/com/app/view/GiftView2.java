package com.app.view;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

public interface GiftView2 extends BaseView {

    void showUser(UserItem uillUser);
    void setCount(int count);
    void showGift(Gift gift);

    void setLoading(boolean setLoading);

}
