/*
 * Holds one Family and its local ChatListDM record, and turns widget actions into FamilyService
 * requests or local record edits, reporting results through FamilyManagementView. syncChatList
 * must run first. It stores the family whose id exitFamily, updateFamilyInfo, updateVisitorStatus
 * and getFamilyId read, and it loads or creates the chat record that the top and do-not-disturb
 * methods use. uploadAvatar uploads the image on a new thread and then passes the returned URL to
 * updateFamilyInfo. Each server reply is checked with checkCallbackData before the view is told
 * anything.
 */
package com.module.managementfamily;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

public class FamilyManagementPresenter extends SessionPresenter {

    private FamilyManagementView view;
    private FamilyService controller;
    /**
     * Set only by syncChatList, possibly to null; the request methods and getFamilyId call
     * family.getId() and so need a non-null family stored first.
     */
    private Family family;
    /**
     * Stays null when no record is found and the viewer is not patriarch, elder or member; the
     * chat-record methods then return false or do nothing.
     */
    private ChatListDM chatListDM;

    public FamilyManagementPresenter(FamilyManagementView familyManagementView) {
        view = familyManagementView;
        controller = ControllerManager.getFamilyService();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * On a passing check, success calls onFamilyExited and failure shows the server's error
     * reason.
     */
    public void exitFamily() {
        controller.leaveFamily(String.valueOf(family.getId()), new RequestDataCallback() {

            @Override
            public void dataCallback(Object obj) {
                BaseProtocol baseProtocol = (BaseProtocol) obj;
                handleResult(baseProtocol);
            }

            public void handleResult(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) {
                    return;
                }

                if (baseProtocol.isSuccess()) {
                    view.onFamilyExited();
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * The progress shown here is ended by requestDataFinish in updateFamilyInfo's callback;
     * uploadFile is called synchronously, so it runs on its own thread to keep the caller
     * unblocked.
     */
    public void uploadAvatar(String avatarPath) {
        view.showProgress();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 同步上传
                final String avatarUrl = ControllerManager.getAppDataService().uploadFile(avatarPath, "family");
                if (TextUtils.isEmpty(avatarUrl)) {
                    MLog.i("dev","阿里云上传失败");
                }
                // Only the avatar is sent, with name and introduction null.
                updateFamilyInfo(avatarUrl, null, null);
            }
        }).start();
    }

    /**
     * Any of the three values may be null; uploadAvatar fills in only the avatar URL.
     */
    public void updateFamilyInfo(String avatarUrl, String familyName, String introduction) {
        controller.updateFamilyInfo(String.valueOf(family.getId()), avatarUrl, familyName, introduction, "", new RequestDataCallback(false, true, this) {

            @Override
            public void dataCallback(Object obj) {
                Family family = (Family) obj;
                handleFamily(family);
            }

            public void handleFamily(Family family) {
                view.requestDataFinish();
                // requestDataFinish runs first so the progress shown in uploadAvatar ends on
                // every outcome, including a failed check.
                if (!checkCallbackData(family, false)) {
                    return;
                }

                // The toast with the error reason is shown whether or not the update succeeded,
                // after closeView on success.
                if (family.isSuccess()) {
                    view.closeView();
                }
                view.showToast(family.getError_reason());
            }
        });
    }

    /**
     * open_tourist comes from the widget's visitor switch as 1 (on) or 0 (off).
     */
    public void updateVisitorStatus(final int open_tourist) {
        controller.setFamilyOpenTourist(String.valueOf(family.getId()), open_tourist, new RequestDataCallback() {

            @Override
            public void dataCallback(Object obj) {
                BaseProtocol baseProtocol = (BaseProtocol) obj;
                handleResult(baseProtocol);
            }

            public void handleResult(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, false)) {
                    return;
                }

                if (baseProtocol.isSuccess()) {
                    // The cached family is changed only on success, so its visitor status follows
                    // what the server accepted.
                    family.setVisitor_pattern_status(open_tourist);
                }
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public boolean isMessageDisturb() {
        if (chatListDM == null) {
            return false;
        }
        // Reads the flag from the record's ExtInfo, which must be non-null once a record exists.
        return chatListDM.getExtInfo().isDontDisturb();
    }

    public void setMessageDisturb(boolean isDisturb) {
        if (chatListDM == null) {
            return;
        }
        chatListDM.getExtInfo().setDontDisturb(isDisturb);
        // The ext info is turned back into its JSON string before update(), so the saved record
        // carries the new flag.
        chatListDM.extInfoToJsonString();
        chatListDM.update();
    }

    public boolean isChatTop() {
        if (chatListDM == null) {
            return false;
        }
        return chatListDM.isTop();
    }

    public void cancelTop() {
        if (chatListDM == null) {
            return;
        }
        chatListDM.setToTop(false);
        view.showToast("取消置顶成功");
    }

    public void setChatTop() {
        if (chatListDM == null) {
            return;
        }
        chatListDM.setToTop(true);
        view.showToast("置顶成功");
    }

    /**
     * The family is stored before the null check, so a null argument clears the cached family.
     */
    public void syncChatList(Family family) {
        this.family = family;
        if (null == family) {
            return;
        }

        chatListDM = ChatListDM.findByUserId(3);
        // A record is created only when none exists and the viewer is patriarch, elder or member;
        // visitors get none.
        if (chatListDM == null && (family.isPatriarch() || family.isElder() || family.isInFamily())) {
            chatListDM = new ChatListDM();
            chatListDM.setNickName(family.getName());
            chatListDM.setUpdatedAt(System.currentTimeMillis());
            chatListDM.setAvatar_url(family.getAvatar_url());
            chatListDM.setGroupId(-3);
            //extInfo
            ExtInfo extInfo = new ExtInfo();
            // Requires getLevel_info() to be non-null for a newly created record.
            extInfo.setLevel(family.getLevel_info().getLevel());
            extInfo.setLevelUrl(family.getLevel_info().getLevel_icon_url());
            extInfo.setFamily_id(family.getId());
            chatListDM.setExt(extInfo.toJsonString());
            chatListDM.create();
        }
    }

    /**
     * Returns the id as a string; onFamilyExited parses it back with Integer.parseInt.
     */
    public String getFamilyId() {
        return String.valueOf(family.getId());
    }

    public Family getFamily() {
        return family;
    }
}
