package com.bravatro.view;

import com.app.model.protocol.QuickReplyListP;

import com.app.view.BaseView;

public interface QuickReplyView extends BaseView {
    void onQuickRepliesLoaded(QuickReplyListP p);

    /**
     * Called when the image upload fails, so no reply is submitted.
     */
    void onAudioUploadFailed();

    void onQuickReplyAdded(String error);
}
