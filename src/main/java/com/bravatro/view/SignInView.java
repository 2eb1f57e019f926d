/*
 * View callbacks for sign-in: one for the loaded list, one for the sign-in result.
 */
package com.bravatro.view;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

import com.app.view.BaseView;

/**
 * 视图接口：SignIn 
   用户签到
 */
public interface SignInView extends BaseView {
    void onSignInListLoaded(SignInListP p);
    
    void onSignInResult(SignIn result);
}
