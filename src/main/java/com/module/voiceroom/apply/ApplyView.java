package com.module.voiceroom.apply;

import com.app.view.BaseView;

public interface ApplyView extends BaseView {

    /**
     * Called when the applicant list could not be loaded, so the list can be closed.
     */
    void onListLoadFailed();

    /**
     * Called after each successful list response; empty is true when no applicants remain.
     */
    default void updateEmptyState(boolean empty) {

    }

    /**
     * Called when a non-manager's operation succeeds, so the list can be closed.
     */
    default void close() {
    }
}
