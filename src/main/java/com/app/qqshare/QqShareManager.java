/*
 * Wraps the Tencent QQ SDK to share either a link card or a local image from the current activity.
 * A lazily created singleton reads the app id from runtime config during construction. It creates
 * the SDK instance with the package name plus .fileprovider as authority. share builds the SDK
 * parameter bundle and reports the outcome only to the log, through one shared listener.
 */
package com.app.qqshare;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.util.MLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareManager {
    /**
     * Overwritten from the runtime app config in init, so this literal holds only until the first
     * getInstance call.
     */
    public  static   String APP_ID = "YOUR_QQ_APP_ID";
    private static QqShareManager instance;
    private Context context;
    // 腾讯QQ分享api
    private Tencent tencentApi;

    private ShareB currentShare =null;

    private boolean enabled =true;



    IUiListener listener =new IUiListener(){

        @Override
        public void onCancel(){
            MLog.i("QQ分享取消");
        }

        @Override
        public void onComplete(Object response){
            MLog.i("QQ分享成功");
        }

        @Override
        public void onError(UiError e){
            MLog.i("QQ分享出错了");
        }

    } ;
    private QqShareManager(Context context) {
        init(context);
    }

    /**
     * Not synchronized; the context from the first call is kept and contexts passed later are
     * ignored.
     */
    public static QqShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new QqShareManager(context);
        }
        return instance;
    }

    private void init(Context context) {
        APP_ID =  RuntimeData.getInstance().getAppConfig().qqConfig.appid;
        this.context = context;
        if (TextUtils.isEmpty(APP_ID)) {
            MLog.e("snn", "APP_ID" + " 或 SECRET" + " 为 空");
        } else {
            MLog.e("snn", "APP_ID: " + APP_ID);
        }
        if (tencentApi == null) {
            // Created only once per instance, with the application context and the package name
            // plus .fileprovider as the file provider authority.
            tencentApi = Tencent.createInstance(APP_ID, context.getApplicationContext(),   context.getPackageName()+".fileprovider");
            MLog.d("snn", context.getPackageName()+".fileprovider");
        }
    }

    public void share(ShareB shareData) {
        Bundle params = new Bundle();
        if (shareData.isShareImg == false) {
            params.putString("title", shareData.getTitle());
            params.putString("targetUrl", shareData.getUrl());
            params.putString("summary", shareData.getContent());
            params.putString("imageUrl", shareData.getIcon());
            // Type 1 shares a link with title, summary and thumbnail; type 5 shares a local image
            // whose path comes from the icon field.
            params.putInt("req_type", 1);
        } else {
            params.putString("imageLocalUrl", shareData.getIcon());
            params.putInt("req_type", 5);
        }
        params.putString("appName", shareData.getApp_name());

        // The cast requires the current activity to be a CoreActivity; when it is null, nothing is
        // shared and the listener is not called.
        CoreActivity activity = (CoreActivity)RuntimeData.getInstance().getCurrentActivity();
        if(tencentApi != null && activity != null) {
            //去分享
            tencentApi.shareToQQ(activity, params, listener);
        }
    }

    /**
     * 检查qq是否安装
     */
    public boolean isQqInstalled(){
        return tencentApi.isQQInstalled(context);
    }
}
