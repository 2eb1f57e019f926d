// Stand-in for Alibaba Cloud one-tap phone-number sign-in (com.mobile.auth.gatewayauth), which no
// public registry serves. One-tap sign-in cannot run here: the environment check and every token
// request report failure, so the app falls back to phone-number sign-in.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Gets the custom view of the sign-in page once it is made; findViewById looks inside it. */
public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public void attach(View view) {
        rootView = view;
        onViewCreated(view);
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
