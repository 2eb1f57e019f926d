/*
 * Creates a family in two steps. uploadAvatar sends the stored local avatar path to the file
 * service on a new thread; given a URL back, it calls createFamily with that URL and the name. The
 * widget must call setAvatarUrl before uploadAvatar. The progress shown at the start is hidden on
 * upload failure or when the create request answers.
 */
package family.create;

import android.text.TextUtils;

import app.family.ui.R;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

public class FamilyCreatePresenter extends SessionPresenter {

    private FamilyCreateView  view;
    private FamilyService familyController;

    private String avatarUrl;

    public FamilyCreatePresenter(FamilyCreateView   view) {
        this.view = view;
        familyController = ControllerManager.getFamilyService();
    }

    public void uploadAvatar(String name){
        view.showProgress(R.string.loading,false,true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread; an empty or null URL counts as failure.
                String imgUrl = ControllerManager.getAppDataService().uploadFile(avatarUrl,"family");
                // A failed upload is logged and reported to the user; creation does not go ahead.
                if(TextUtils.isEmpty(imgUrl)){
                    //上传阿里云失败
                    MLog.i("ansen", "阿里云上传失败");
                    view.requestDataFinish();
                    view.showToast("Avatar upload failed");
                    return;
                }
                createFamily(imgUrl,name);
            }
        }).start();
    }

    public void createFamily(String imgUrl,String name){
        familyController.createFamily(imgUrl, name, new RequestDataCallback<Family>(false, true, this) {
            @Override
            public void dataCallback(Family familyP) {
                view.requestDataFinish();
                // When checkCallbackData accepts the result, the server's error_reason is toasted
                // whether or not creation succeeded; onFamilyCreated fires only on success.
                if (checkCallbackData(familyP, false)) {
                    if(familyP.isSuccess()) {
                        view.onFamilyCreated(familyP);
                    }
                    view.showToast(familyP.getError_reason());
                }

            }
        });
    }
    public void setAvatarUrl(String avatarUrl) {
        // Stores a local avatar path; uploadAvatar uploads it.
        this.avatarUrl = avatarUrl;
    }

    /**
     * The widget reads this to refuse creation before any avatar is picked.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }
    @Override
    public BaseView getIView() {
        return view;
    }

}
