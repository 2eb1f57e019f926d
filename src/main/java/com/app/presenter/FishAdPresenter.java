package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Fish;
import com.app.view.AdView;
import com.app.view.BaseView;

import java.util.List;

/**
 * Loads the ads ("fishes") of one page and hands them to its AdView: the first pop ad as a dialog,
 * the first float_window ad as a float, the top list as a banner. Clicks are reported with the
 * page name and then open the ad's url.
 */
public class FishAdPresenter extends SessionPresenter {

    private AdView iView;
    private String page;

    public FishAdPresenter(AdView iView) {
        this.iView = iView;
    }

    @Override
    public BaseView getIView() {
        return iView;
    }

    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    /**
     * Sets the page name that ad requests and click reports carry.
     */
    public void setPage(String page) {
        this.page = page;
    }

    public void loadFishes(int top, String page) {
        this.page = page;
        RequestDataCallback<FishesP> callback = new RequestDataCallback<FishesP>() {
            @Override
            public void dataCallback(FishesP data) {
                if (iView == null || data == null || data.getError() != data.ErrorNone) {
                    return;
                }
                if (notEmpty(data.getPop())) {
                    iView.onAdDialog(data.getPop().get(0));
                }
                if (notEmpty(data.getFloat_window())) {
                    iView.onAdFloat(data.getFloat_window().get(0));
                }
                if (notEmpty(data.getTop())) {
                    iView.onAdBanner(data.getTop());
                }
            }
        };
        regRequestDataCallback(callback);
        ControllerManager.getUserApi().fetchFishes(top, page, callback);
    }

    public void onFishClicked(Fish fish) {
        if (fish == null) {
            return;
        }
        ControllerManager.getUserApi().reportFish(String.valueOf(fish.getId()), page, "click",
                new RequestDataCallback<GeneralResultP>() {
                });
        if (!TextUtils.isEmpty(fish.getClient_url())) {
            ControllerManager.getBaseController().openUrl(fish.getClient_url());
        }
    }

    private static boolean notEmpty(List<Fish> list) {
        return list != null && !list.isEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iView = null;
    }
}
