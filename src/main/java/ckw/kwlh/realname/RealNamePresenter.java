/*
 * Loads and submits real-name authentication data for a RealNameView through the user API
 * controller. Both paths handle the server reply the same way. After checkCallbackData passes,
 * error code 0 copies the auth status and its text into the session user and passes the record to
 * showAuthResult; any other code toasts the error reason. Manual submission first uploads both
 * photos on the IO executor and only then sends the resulting URLs with the name and ID number.
 */
package ckw.kwlh.realname;

import android.text.TextUtils;

import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

public class RealNamePresenter extends SessionPresenter {
    protected RealNameView view;
    protected UserProtocolApi dataController;

    public RealNamePresenter(RealNameView view) {
        this.view = view;
        // Taken once at construction and shared by loading and submission.
        dataController = ControllerManager.getUserApi();
    }
    
    public void loadAuthStatus(){
    	dataController.getUploadIdCard(new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard uploadIdCard) {
                onUploadResult(uploadIdCard);
            }

            public void onUploadResult(UploadIdCard uploadIdCard) {
                if (checkCallbackData(uploadIdCard, true)){
                    if (uploadIdCard.getError() == 0){//0成功
                        getSessionUser().setId_card_status(uploadIdCard.getAuth());
                        getSessionUser().setId_card_status_text(uploadIdCard.getAuth_text());
                        view.showAuthResult(uploadIdCard);
                    }else{//resp错误码
                        view.showToast(uploadIdCard.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Shows a progress indicator. It is hidden on the main executor if an upload fails, or through
     * requestDataFinish when the server replies.
     */
    public void submitAuth(String name, String idNumber, String holdPath, String avatarPath) {
        view.showProgress(R.string.loading, false, true);

        // The uploads run off the main thread. The hold photo is uploaded first, and the avatar is
        // uploaded even if the first upload returned an empty URL.
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
            	//阿里云上传手持证件
                String holdIdentityUrl = ControllerManager.getAppDataService().uploadFile(holdPath, "user");
                //阿里云个人头像证件
                String identityAvatar = ControllerManager.getAppDataService().uploadFile(avatarPath, "user");

                // An empty URL from either upload stops here without calling the server. The view
                // only loses its progress indicator and gets no toast.
                if (TextUtils.isEmpty(holdIdentityUrl) || TextUtils.isEmpty(identityAvatar)) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });
                    MLog.i("ansen","阿里云上传失败");
                    return;
                }
                //阿里云上传成功后
                dataController.submitIdCard(name, idNumber, holdIdentityUrl, identityAvatar, new RequestDataCallback<UploadIdCard>() {
                    @Override
                    public void dataCallback(UploadIdCard uploadIdCard) {
                        onUploadResult(uploadIdCard);
                    }

                    public void onUploadResult(UploadIdCard uploadIdCard) {
                        // Called before the data check so that progress ends even when the reply
                        // is rejected.
                        view.requestDataFinish();

                        if (checkCallbackData(uploadIdCard, true)){
                            //上传身份认证信息
                            if (uploadIdCard.getError() == 0){//0成功
                                getSessionUser().setId_card_status(uploadIdCard.getAuth());
                                getSessionUser().setId_card_status_text(uploadIdCard.getAuth_text());
                                view.showAuthResult(uploadIdCard);
                            }else{//resp错误码
                                view.showToast(uploadIdCard.getError_reason());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
    
    /**
     * Returns true as soon as any main menu entry has the code "live". A missing config or menu
     * list gives false.
     */
    public boolean isLiveVerifyEnabled(){
    	 ClientConfigP clientConfigP = getClientConfig();
	     if (clientConfigP != null && clientConfigP.getMain_menus() != null){
	    	 for (TabMenu mainMenu : clientConfigP.getMain_menus()) {
	    		if (TextUtils.equals(mainMenu.getCode(), "live")){
	    			return true;
	    		}
			}
	     }
	     return false;
    }
    
}
