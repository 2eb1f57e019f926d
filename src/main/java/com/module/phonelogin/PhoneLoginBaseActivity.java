package com.module.phonelogin;

import com.au.galmetia.PhoneLoginAuBaseActivity;

/**
 * Base of the phone sign-in screen: the same as the auth build's (ads off).
 */
public class PhoneLoginBaseActivity extends PhoneLoginAuBaseActivity {
}
