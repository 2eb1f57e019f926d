package com.bravatro.view;

import com.app.view.BaseView;

public interface ChatView extends BaseView {
    /**
     * Called after the greeting is sent, with the free chat count the server now reports.
     */
    void onGreetingSent(int freeChatNum);
}
