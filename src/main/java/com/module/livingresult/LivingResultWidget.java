/*
 * Shows the signed-in user's real-person status text on the result screen. The session presenter
 * is created lazily by getPresenter with this widget as its view, and it supplies the user once
 * the layout is loaded.
 */
package com.module.livingresult;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

/**
 * Result of the real-person verification: the signed-in user's status as the server gave it.
 */
public class LivingResultWidget extends BaseWidget {

    private SessionPresenter presenter;

    public LivingResultWidget(Context context) {
        super(context);
    }

    public LivingResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Relies on getPresenter having already set the presenter earlier in the widget's
        // lifecycle. With no session user, the status is left blank.
        User user = presenter.getSessionUser();
        setText(R.id.tv_state, user == null ? "" : user.getReal_person_status_text());
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and reused, so every call returns the same presenter bound
        // to this widget.
        if (presenter == null) {
            presenter = new SessionPresenter() {
                @Override
                public BaseView getIView() {
                    return LivingResultWidget.this;
                }
            };
        }
        return presenter;
    }
}
