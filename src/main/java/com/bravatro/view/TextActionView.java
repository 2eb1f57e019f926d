package com.bravatro.view;

import com.app.view.BaseView;

public interface TextActionView extends BaseView {
    void onClearText();
    /**
     * Both error values are passed together, so implementers should check them as a pair.
     */
    void onTextSent(String errorMsg, int errorCode);
}
