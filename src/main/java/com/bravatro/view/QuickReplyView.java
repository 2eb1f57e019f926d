package com.bravatro.view;

import com.app.model.protocol.QuickReplyListP;

import com.app.view.BaseView;

public interface QuickReplyView extends BaseView {
    void onQuickRepliesLoaded(QuickReplyListP p);

    /**
     * Reported apart from onQuickRepliesLoaded, so an empty list needs its own handling.
     */
    void onQuickRepliesEmpty();

    void onQuickReplyAdded(String error);
}
