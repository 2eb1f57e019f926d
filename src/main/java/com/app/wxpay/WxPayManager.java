/*
 * Runs WeChat payment for a PayForm. pay fetches payment parameters from the server, while
 * processPayment takes parameters already fetched. Both copy them into a PayReq, create and
 * register a fresh API handle in initWxApi, send the request, and store the app id and payment id
 * as extras. The outcome arrives later in onResp, called through WXPayEntryActivity, which maps
 * the SDK code to success, cancel or fail and reports every non-success to the server. onDestroy
 * detaches the handle.
 */
package com.app.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.api.BaseUrlController;
import com.app.model.PayManager;
import com.app.model.RuntimeData;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentErrorB;
import com.app.util.MLog;
import com.example.wxpay.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayManager extends PayManager implements IWXAPIEventHandler{

    private static WxPayManager instance = null;
    private IWXAPI wxApi = null;

   private WxPayManager(){

    }

    /**
     * The singleton is lazily created without synchronization and shared with WXPayEntryActivity.
     */
    public static WxPayManager getInstance(){
        if(instance == null)instance = new WxPayManager();
        return instance;
    }
  
    @Override
    public boolean pay(final PayForm requestform) {
    	super.pay(requestform);
    	// pay returns true at once; the real outcome is signalled later through fail() here or
    	// through onResp.
    	appController.getApplicationController().requestPayments(requestform.url, new RequestDataCallback(){
    		@Override
    		public void dataCallback(Object obj){
    			onPaymentResult((PaymentsP)obj);
    		}
    		public void onPaymentResult(PaymentsP payment){
		    	// The payment is stored before the null check, so a failed request leaves it null.
		    	WxPayManager.this.payment = payment;
		    	if(payment==null){
		    		payForm.showTip = true;
	    			fail();
	    		}else{
	    			if(payment.isErrorNone()){
	    				PayReq req = new PayReq();
						req.appId			= payment.getAppid();
						req.nonceStr		= payment.getNoncestr();
						req.packageValue	= payment.getPackage_value();
						req.sign			= payment.getSign();
						req.partnerId		= payment.getPartnerid();
						req.prepayId		= payment.getPrepayid();
						req.timeStamp		= payment.getTimestamp();
						initWxApi(currentActivity, payment.getAppid());
				    	// checkArgs is only logged; the request is sent whatever it returns.
				    	boolean isArgs = req.checkArgs();
						boolean isSend = wxApi.sendReq(req);
						MLog.i("jordan", "微信支付:" + payment.toString());
						MLog.i("jordan", "发起微信支付:" + isSend + " isArgs:" + isArgs);
						// These extras let WXPayEntryActivity build its handle and let reportError
						// attach the payment id.
						appController.putExtra("wxpay_appid",req.appId);
						appController.putExtra("wxpay_paymentid",payment.getPayment_id());
						// A successful send means only that the request reached WeChat; payment
						// success or cancellation comes later in onResp.
						if(isSend){
							MLog.e("mx","send");
						}else{
							payForm.showTip = true;
							fail();
						}
	    			}else{
	    				payForm.showTip = true;
	    				fail();
	    			}
	    		}
    		}
    	});
        return true;
    }
    
    /**
     * Returns false after calling fail() when the parameters are null, carry an error, or cannot
     * be sent, and true once the request is sent.
     */
    public boolean processPayment(PaymentsP payment){
	      setCurrentActivity();
		  if(payment==null || !payment.isErrorNone()){
			  payForm.showTip = true;
			  fail();
			  return false;
		  }
		  
		  this.payment = payment;
		  PayReq req = new PayReq();
		  req.appId	   = payment.getAppid();
		  req.nonceStr = payment.getNoncestr();
		  req.packageValue = payment.getPackage_value();
		  req.sign = payment.getSign();
		  req.partnerId = payment.getPartnerid();
		  req.prepayId = payment.getPrepayid();
		  req.timeStamp = payment.getTimestamp();
		  initWxApi(currentActivity, payment.getAppid());

		  boolean isArgs = req.checkArgs();
		  boolean isSend = wxApi.sendReq(req);
		  MLog.i("jordan", "微信支付:" + payment.toString());
		  MLog.i("jordan", "发起微信支付:" + isSend + " isArgs:" + isArgs);
		  appController.putExtra("wxpay_appid",req.appId);
		  appController.putExtra("wxpay_paymentid",payment.getPayment_id());
		  if(isSend){
			  MLog.e("mx","send");
		  }else{
			  if(payForm != null){
				  payForm.showTip = true;
			  }
			  fail();
			  return false;
		  }
		  return true;
    }
    
    
    public void initWxApi(Activity activity,String appId){
    	
    	// A new handle replaces any earlier one on each call and is registered with this payment's
    	// app id.
    	wxApi = WXAPIFactory.createWXAPI(RuntimeData.getInstance().getContext(), null);
		wxApi.registerApp(appId);
		// With no activity given, the current activity from RuntimeData supplies the intent to
		// handle.
		if(activity==null){
			activity = RuntimeData.getInstance().getCurrentActivity();
		}
		wxApi.handleIntent(activity.getIntent(), this);
		// "wxpay" is added once to sdks: "" becomes "wxpay", "alipay" becomes "alipay,wxpay", and
		// "wxpay" or "alipay,wxpay" stays unchanged.
		if(wxApi.isWXAppInstalled()){
			// The entry is added only when the installed app reports a supported API level of at
			// least 0x22000001.
			if(wxApi.getWXAppSupportAPI()>=0x22000001){
				if(TextUtils.isEmpty(appController.getAppConfig().sdks)){
					appController.getAppConfig().sdks = "wxpay";
				}else if(!appController.getAppConfig().sdks.equals("wxpay") && appController.getAppConfig().sdks.indexOf(",wxpay")==-1){
					appController.getAppConfig().sdks += ",wxpay";
				}
			}
		}
    }
    
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		MLog.e("wxpay","onResp");
		MLog.i("wxpay","onResp"+
				"resp.errStr "	+ resp.errStr+"\\t"+
				"resp.openId "	+ resp.openId+"\\t"+
				"resp.errCode " + resp.errCode+"\\t"+
				"resp.getType() " + resp.getType()+"\\t"+
				"resp.transaction " + resp.transaction+"\\t"
				);
		// 5: pay response
		if(resp.getType()==5){
			if(resp.errCode == 0){//成功
				MLog.i("wxpay","resp success");
				success();
			}else if(resp.errCode == -2){//取消
				MLog.i("wxpay","resp cancel");
				reportError(resp.errCode);
				cancel();
			}else{//失败
				MLog.i("wxpay","resp fail 1");
				reportError(resp.errCode);
				fail();
			}
		}else{
			MLog.i("wxpay","resp fail 2");
			reportError(CODE_UNKONWN);
			fail();
		}
	}

	@Override
	public void showFailTip() {
		showToast(R.string.wxpay_fail);
	}

	@Override
	public void showSuccessTip() {
		showToast(R.string.wxpay_success);
	}
	
	@Override
	public void startProcess() {
		startProcess(R.string.wxpay_process);
	}

	@Override
	public void showCancelTip() {
		showToast(R.string.wxpay_cancel);
	}
	
	 /**
	   * 错误码
	   */
	private static final int 	CODE_UNKONWN 		= -9999;
	 
	/**
	 * Each SDK code maps to a description and a channel code; for example, -3 gives channel "-3",
	 * while -4 gives "-1000". An unlisted code such as -6 has error_code replaced by "-10000".
	 */
	private void reportError(int resultCode){
		PaymentErrorB error = new PaymentErrorB();
		error.error_code = ""+resultCode;
		String channel = "";
		switch(resultCode){
			case CODE_UNKONWN:
				error.error_string = "非普通微信支付错误";
				channel = "-1000";
				break;
			case -1:
				error.error_string = "开发参数配置错误";
				channel = "-1";
				break;
			case -2:
				error.error_string = "用户取消支付";
				channel = "-2";
				break;
			case -3:
				error.error_string = "支付失败";
				channel = "-3";
				break;
			case -4:
				error.error_string = "拒绝支付";
				channel = "-1000";
				break;
			case -5:
				error.error_string = "不支持";
				channel = "-1000";
				break;
			default:
				error.error_code = "-10000";
				error.error_string = "其它支付错误";
				channel = "-1000";
				break;
		}
		MLog.i("pay ", error.toString());
		StringBuilder sb = new StringBuilder();
		// If no payment id has been stored, StringBuilder appends the text "null".
		sb.append(appController.<Object>getExtra("wxpay_paymentid",true));
		((BaseUrlController) appController.getApplicationController()).reportPaymentError("wxpay_sdk",sb.toString(),channel,error.toString(), null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handle is cleared after detaching, so the next payment builds a new one in
		// initWxApi.
		if(wxApi!=null)wxApi.detach();
		wxApi = null;
	}
}
