package com.module.login;

import android.content.Context;
import android.util.AttributeSet;

import com.au.almetro.LoginAuWidget;

/**
 * The sign-in widget: one-tap sign-in, WeChat and phone sign-in, as in the auth build.
 */
public class LoginWidget extends LoginAuWidget {

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
