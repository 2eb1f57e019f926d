package com.module.login;

import com.au.almetro.LoginAuBaseActivity;

/**
 * Base of the sign-in screen: the same as the auth build's (ads off).
 */
public class LoginBaseActivity extends LoginAuBaseActivity {
}
