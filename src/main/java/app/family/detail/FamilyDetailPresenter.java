/*
 * Drives the family detail screen. It holds the current family id, sends each family request
 * through the family service with that id, and reports the results to FamilyDetailView.
 * setFamilyId must be called before loadFamily will fetch anything, while the other actions send
 * whatever id is stored. A successful load or daily sign-in replaces the cached family, and a load
 * also rebuilds the member list that callers read through getMembers and getMember. A WebSocket
 * listener registered at construction passes "family" member-group pushes for the matching id to
 * the view until onDestroy unregisters it.
 */
package app.family.detail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.family.R;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族详情页
 */
public class FamilyDetailPresenter extends SessionPresenter implements ResultListener {

    private FamilyDetailView view;
    private FamilyService service;

    private Family family;
    /**
     * The member list shown on the page. The same list object is cleared and refilled on each
     * successful load, so a reference returned by getMembers stays current.
     */
    private List<User> members;
    private String familyId;

    public FamilyDetailPresenter(FamilyDetailView view) {
        this.view = view;
        this.members = new ArrayList<>();
        this.service = ControllerManager.getFamilyService();
        // Registers under this class with the "family" type. onDestroy unregisters by the same
        // class, so the two calls must stay paired.
        WebSocketManager.getInstance().register(getClass(), "family", true, this);
    }

    /**
     * 加载家族信息
     *
     * @param showDialog 是否显示加载框
     */
    public void loadFamily(boolean showDialog) {
        // familyId is set only through setFamilyId. Until that is called, no request is sent
        // and the view is left as it is.
        if (TextUtils.isEmpty(familyId)) return;
        if (showDialog) view.showProgress(R.string.loading, false, true);
        service.fetchFamilyProfile(familyId, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleFamily((Family) object);
            }

            /**
             * 处理俱乐部信息数据
             *
             * @param family 俱乐部实体
             */
            public void handleFamily(Family family) {
                view.requestDataFinish();
                // requestDataFinish runs before the checkCallbackData check, so the loading state
                // ends even when the response is rejected.
                if (!checkCallbackData(family, true)) return;
                if (family.isSuccess()) {
                    FamilyDetailPresenter.this.family = family;
                    members.clear();
                    if (FamilyDetailPresenter.this.family.getMembers() != null) {
                        members.addAll(FamilyDetailPresenter.this.family.getMembers());
                        // When more than one member comes back, the first entry is dropped. For
                        // example, members A, B, C leave B, C in the list, while a lone member A
                        // is kept.
                        if (FamilyDetailPresenter.this.family.getMembers().size() > 1) {
                            members.remove(0);
                        }
                    }
                    view.renderFamily(family, false);
                } else {
                    // A failed response is passed whole to onFamilyChanged instead of being
                    // rendered, and the cached family and member list are left unchanged.
                    view.onFamilyChanged(family);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param path 图片本地路径
     */
    public void uploadAvatar(final String path) {
        // The upload runs on a new thread and uploadFile returns the URL directly. An empty URL
        // ends the progress state on the main thread. Any other URL goes to saveFamily as the new
        // avatar, with a null name and description.
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //上传图片
                String url = ControllerManager.getAppDataService().uploadFile(path, "family");
                if (TextUtils.isEmpty(url)) {
                    MLog.i("lumen", "阿里云上传失败");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    });
                    return;
                }
                saveFamily(url, null, null);
            }
        }).start();
    }

    /**
     * 保存家族
     *
     * @param avatarUrl   家族logo
     * @param name        家族名字
     * @param description 家族描述
     */
    public void saveFamily(String avatarUrl, String name, String description) {
        // The callback ends the progress state and toasts the server's reason text. It does not
        // update the cached family or re-render the view.
        service.updateFamilyInfo(familyId, avatarUrl, name, description, "", new RequestDataCallback(false, true, this) {

            @Override
            public void dataCallback(Object object) {
                handleSaveResult((Family) object);
            }

            public void handleSaveResult(Family family) {
                view.requestDataFinish();
                if (!checkCallbackData(family, false)) return;
                family.isSuccess();
                view.showToast(family.getError_reason());
            }
        });
    }

    /**
     * 家族签到（领取每日奖励），返回的家族重新显示
     */
    public void claimDailyBonus() {
        service.claimFamilyDailyBonus(familyId, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleReload((Family) object);
            }

            /**
             * 处理重新加载家族的数据
             *
             * @param family 返回值
             */
            public void handleReload(Family family) {
                if (!checkCallbackData(family, true)) return;
                // The server message is shown whether or not the sign-in succeeded. The family is
                // stored and rendered only on success.
                view.showToast(family.getError_reason());
                if (family.isSuccess()) {
                    FamilyDetailPresenter.this.family = family;
                    view.renderFamily(family, true);
                    view.onSignInSuccess(family);
                }
            }
        });
    }

    public void enterVoiceRoom() {
        ControllerManager.getVoiceRoomApi().getVoicePrepare(familyId, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handlePrepare((VoiceRoomPrepare) object);
            }

            public void handlePrepare(VoiceRoomPrepare p) {
                // The base callback runs first. A successful prepare then gets this family's id
                // and is passed on with request code 33. The server message is toasted in both
                // cases.
                super.dataCallback(p);
                if (!checkCallbackData(p, false)) return;
                if (p.isSuccess()) {
                    p.setId(familyId);
                    getDataController().showCreateVoiceRoomForResult(p, 33);
                }
                view.showToast(p.getError_reason());
            }
        });
    }

    /**
     * 退出家族
     */
    public void quitFamily() {
        service.leaveFamily(familyId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleQuit((BaseProtocol) object);
            }

            public void handleQuit(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) return;
                // Only success tells the view that the user has left. A failure shows the server
                // reason instead.
                if (baseProtocol.isSuccess()) {
                    view.onFamilyExited();
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * 申请加入俱乐部
     */
    public void applyToJoinFamily() {
        service.applyToJoinFamily(familyId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleApply((BaseProtocol) object);
            }

            public void handleApply(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) return;
                // The server message is always toasted, but onDataReady is called only when the
                // application succeeds.
                view.showToast(baseProtocol.getError_reason());
                if (baseProtocol.isSuccess()) {
                    view.onDataReady();
                }
            }
        });
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int pos) {
        // There is no bounds check, so pos must be below getMembers().size().
        return members.get(pos);
    }

    @Override
    public void onData(String type, List cache) {
        if (TextUtils.equals(type, "family")) {
            // Only the first cached entry is used. The pushed id becomes a string by
            // concatenation, so id 42 compares as "42". A null familyId never matches.
            MemberGroup memberGroup = (MemberGroup) cache.get(0);
            if (TextUtils.equals(familyId, memberGroup.getFamily_id() + ""))
                view.onMemberGroupChanged(memberGroup);

        }
    }

    public boolean getUserFlag(String flag) {
        // Flags are stored per session user. Flag "guide" for user 1001 reads key "guide1001" and
        // defaults to false.
        return SPManager.getInstance().getBoolean(flag + getSessionUser().getId(), false);
    }

    public void setUserFlag(String flag, boolean show) {
        SPManager.getInstance().putBoolean(flag + getSessionUser().getId(), show);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public void onError(int errorCode) {

    }
}
