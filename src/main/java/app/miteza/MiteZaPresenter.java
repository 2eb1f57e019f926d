/*
 * Fetches banners and the video-category tab list for a MiteZaView and passes each result to it.
 * It also reads and writes a stored flag recording whether the guide has been shown. A banner
 * error becomes a toast. The tab-list callback ends the progress display and forwards the result
 * without checking it, so the view must handle null.
 */
package app.miteza;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.view.BaseView;

public class MiteZaPresenter extends SessionPresenter {

    private MiteZaView view;
    private AppDataService controller;

    public MiteZaPresenter(MiteZaView view) {
        this.view = view;
        this.controller = ControllerManager.getAppDataService();
    }


    public void loadBanners() {
        // Banners are requested under the key "video_category".
        controller.fetchBanners("video_category", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP data) {
                onBannersLoaded(data);
            }

            private void onBannersLoaded(BannerListP bannerList) {
                // Only a result accepted by checkCallbackData with error 0 reaches showBanners;
                // any other error code becomes a toast.
                if (checkCallbackData(bannerList, true)) {
                    if (bannerList.getError() == 0) {
                        view.showBanners(bannerList.getBanners());
                    } else {
                        view.showToast(bannerList.getError_reason());
                    }
                }
            }

        });
    }

    public void loadUserList() {
        // Progress starts before the request and is ended by requestDataFinish in
        // userListCallback.
        view.showProgress(R.string.loading, false, true);
        MLog.d("marlow", "videoCategoryTabs请求数据"
        );
        ControllerManager.getUserListApi().fetchVideoCategories(
                userListCallback);
    }

    /**
     * Built once as a field and reused by every loadUserList call.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(
            false, true, this) {
        @Override
        public void dataCallback(UserListP datas) {
            onUserListLoaded(datas);
        }

        public void onUserListLoaded(UserListP userList) {
            view.requestDataFinish();
            MLog.d("marlow", "数据回来了"
            );
            view.onUserListLoaded(userList);
        }
    };

    public boolean isGuideShown() {
        // Read from SPManager under "p2p_video_guide", defaulting to false, so the flag is shared
        // by every presenter instance.
        return SPManager.getInstance().getBoolean("p2p_video_guide", false);
    }

    public void setGuideShown(boolean loadGuideShowed) {
        SPManager.getInstance().putBoolean("p2p_video_guide", loadGuideShowed);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
