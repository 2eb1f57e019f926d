/*
 * Singleton that runs a two-step certification. startVerify checks the current activity, posts a
 * certify request with an empty business code and, on success, stores the response and routes to
 * its redirect URL. queryResult later reuses that stored response's certify id and verify number
 * for the verify request. The stored result is the only state shared between the two calls, so
 * queryResult does nothing until a certify call has succeeded.
 */
package com.app.verify;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.presenter.SessionPresenter;
import com.app.util.Util;
import com.app.view.BaseView;

public class VerifyManager {

    /**
     * Anonymous presenter with no view, used here only for checkCallbackData on certify replies.
     */
    SessionPresenter presenter = new SessionPresenter() {
        @Override
        public BaseView getIView() {
            return null;
        }
    };
    private static VerifyManager instance;

    private CertifyApi api;
    /**
     * The last successful certify response; each later success replaces it.
     */
    AliverifyP result;

    private VerifyManager (){
        api = new CertifyApi();
    }

    /**
     * The method is static synchronized, so it locks on VerifyManager.class and concurrent first
     * calls still create just one instance.
     */
    public synchronized  static VerifyManager getInstance(){
        if ( instance == null ){
            synchronized (VerifyManager.class) {
                instance = new VerifyManager();
            }
        }
        return instance;
    }

    public void startVerify(String name,String idCard){
        AppCompatActivity vc = RuntimeData.getInstance().getCurrentActivity();
        // When there is no current activity the install check is skipped and the request is still
        // sent.
        if (vc != null && !Util.isInstallAliPAy(vc)) {
            showToast("请先安装支付宝");
            return;
        }
        // Raw callback type, so dataCallback receives Object and casts it to AliverifyP before
        // handing it on.
        api.certify("", name, idCard, new RequestDataCallback(){

            @Override
            public void dataCallback(Object obj) {
                onResult((AliverifyP)obj);
            }

            public void onResult(AliverifyP object){
                if (presenter.checkCallbackData(object,false)){
                    // Only a reply that passes checkCallbackData reaches here; an unsuccessful one
                    // shows its error_reason as a toast and leaves result unchanged.
                    if (object.isSuccess()){
                        result = (object);
                        ServiceProvider.getNavigator().getRouter().routeUrl(object.getRedirect_url());
                    }else{
                        ControllerManager.getBaseController().showToast(object.getError_reason());
                    }
                }
            }});
    }

    private void showToast(String msg) {
        ControllerManager.getBaseController().showToast(msg);
    }

    public void queryResult(RequestDataCallback<AliverifyP> callback){
        // Returns without ever invoking the callback when no certify call has succeeded yet.
        if ( result == null) return;
        api.verifyCertify(result.getCertify_id(),result.getVerify_no(),callback);
    }
}
