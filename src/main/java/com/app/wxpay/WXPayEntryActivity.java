/*
 * Receives WeChat SDK result intents for payment and hands them to WxPayManager, then closes
 * itself. onCreate and onNewIntent both pass the current intent to an API handle built from the
 * app id that WxPayManager stored under "wxpay_appid".
 */
package com.app.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.controller.ServiceProvider;
import com.example.wxpay.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	// The app id comes from the extra WxPayManager stores when it sends a pay request.
    	wxApi = WXAPIFactory.createWXAPI(this, (String)ServiceProvider.getNavigator().getExtra("wxpay_appid",true));
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the one the activity
        // started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WxPayManager.getInstance().onReq(req);
	}

	@Override
	public void onResp(BaseResp response) {
		WxPayManager.getInstance().onResp(response);
        // The activity closes after the response is forwarded so it does not stay on screen.
        finish();
	}
	
}
