package com.bravatro.view;

import com.app.view.BaseView;

public interface TextActionView extends BaseView {
    void onRingSent();
    /**
     * Called after a like succeeds, with the new like count and the position of the liked item.
     */
    void onLiked(String likeNum, int position);
}
