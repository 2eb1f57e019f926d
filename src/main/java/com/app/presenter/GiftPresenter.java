/*
 * Runs the gift panel: it loads gift tabs and the diamond balance, keeps the gift list of the
 * selected tab, pages through possible recipients, and sends gifts or props to one user or to
 * several members. Each request reads chatType, chatId, receiverId and sex as they are at call
 * time, so the setters must run before loadGifts, refreshUsers or any send. Server replies come
 * back through RequestDataCallback objects that refill the presenter's lists and then notify the
 * GiftView2. A WebSocket "order" push updates the shown balance, and onDestroy unregisters it and
 * drops the view so late callbacks stop touching the UI.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.base.R;
import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.GiftApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.view.GiftView2;

import java.util.ArrayList;
import java.util.List;

public class GiftPresenter extends SessionPresenter implements ResultListener {

    private GiftView2 view;
    private GiftApi giftController;
    private List<Gift> gifts;
    private Recharge recharge;
    private List<SelectNumber> selectNumbers;
    private List<GiftP> giftTabs;
    private GiftP selectedTab;
    /**
     * chatType picks the gift-list request, the scene sent with props and whether recipients come
     * from users or members; the defaults are an empty chat id and the "normal" type.
     */
    private String chatId = "", chatType = "normal";
    private UserListP userList;
    private List<User> users;
    /**
     * Only stored for the view; sendGift takes its ids as a parameter rather than reading this
     * field.
     */
    private String selectIds;
    /**
     * Passed with every member gift and every prop request.
     */
    private String sex;
    /**
     * Sent as a string when loading gifts and sending to one user, and written onto the returned
     * gift.
     */
    private int receiverId;
    /**
     * Reset to false after each successful member send.
     */
    private boolean sendToAll;

    public GiftPresenter(GiftView2 view) {
        this.view = view;
        this.giftController = ControllerManager.getGiftApi();
        gifts = new ArrayList<>();
        selectNumbers = new ArrayList<>();
        giftTabs = new ArrayList<>();
        users = new ArrayList<>();
        userList = new UserListP();
        // Routes "order" pushes to onData; onDestroy removes this registration by class.
        WebSocketManager.getInstance().register(this.getClass(), "order", false, this);
    }


    /**
     * One callback instance is shared by every loadGifts call.
     */
    private RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
        @Override
        public void dataCallback(GiftListP result) {
            handleGiftList(result);
        }

        /**
         * 送礼物列表
         */
        public void handleGiftList(GiftListP result) {
            // Runs before the result is checked, so the view's loading state ends on any reply.
            if (view != null) view.requestDataFinish();
            if (checkCallbackData(result, false)) {
                if (result.getError() == 0) {//成功
                    recharge = result.getRecharge();
                    //更新tab
                    if (result.getRanks() != null && result.getRanks().size() > 0) {
                        giftTabs.clear();
                        giftTabs.addAll(result.getRanks());
                        // 默认选中第一个tab
                        selectedTab = giftTabs.get(0);
                        // setSelectedTab assigns the same first tab again and also refills gifts
                        // from it.
                        setSelectedTab(result.getRanks().get(0));
                    }
                    if (view != null) {
                        // The balance is pushed to the view even when no ranks arrived.
                        view.onGiftsLoaded(result.getDiamond_amount());//更新钻石余额
                    }
                } else {
                    if (view != null) view.showToast(result.getError_reason());
                }
            }
        }
    };

    public Recharge getRecharge() {
        return recharge;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP result) {
            handleUserList(result);
        }

        public void handleUserList(UserListP result) {
            if (view != null)
                view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (view == null) {
                    return;
                }
                if (result.getError() == 0) {//成功
                    // A null list in the current paging state means a fresh start, either the
                    // first load or one after refreshUsers, so the collected users are rebuilt.
                    if (selectUsers(userList) == null) {
                        users.clear();
                    }
                    // A reply for the page already held is dropped so users aren't appended twice.
                    // For example, if page 2 is loaded and a second reply for page 2 arrives,
                    // nothing changes.
                    if (!(selectUsers(userList) != null && userList.getCurrent_page() == result.getCurrent_page())) {
                        //添加全部用户
                        if (selectUsers(userList) == null) {
                            // A synthetic "all users" entry with id 0 is placed first, only at the
                            // start of a fresh list.
                            users.add(createAllUsersItem());
                        }
                        // The reply becomes the paging state that the next requestGiftUsers call
                        // receives.
                        userList = result;
                        if (selectUsers(result) != null) {
                            users.addAll(selectUsers(result));
                        }
                        // Tells the view whether any gifts are loaded yet.
                        view.onUsersLoaded(gifts.isEmpty());
                    }
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    /**
     * Family chats ask only by chatId; every other type sends chatType, the session id and
     * receiverId.
     */
    public void loadGifts(String session_id) {//礼物列表
        if (TextUtils.equals("familychat", chatType)) {
            giftController.requestFamilyGiftList(chatId, giftListCallback);
        } else {
            giftController.requestGiftList(chatType, session_id,
                    String.valueOf(receiverId), giftListCallback);
        }
    }

    /**
     * 查询选择数
     */
    public void loadSelectNumbers() {
        giftController.requestSelectNumber(new RequestDataCallback<SelectNumberP>(false, false, this) {
            @Override
            public void dataCallback(SelectNumberP result) {
                handleSelectNumbers(result);
            }

            /**
             * 选择数结果
             */
            public void handleSelectNumbers(SelectNumberP result) {
                // The list is cleared only after the reply passes the check, and it stays empty
                // when the server reports an error.
                if (checkCallbackData(result, true)) {
                    selectNumbers.clear();
                    if (result.getError() == 0) {//成功
                        if (result.getList() != null) {
                            selectNumbers.addAll(result.getList());
                        }
                    } else {
                        if (view != null) view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Sends to the given member ids with the current chatType, chatId and sex.
     */
    public void sendGift(String selectType, String selectIds, Gift gift, int selectNum) {//发礼物
        MLog.d("alex", "selectIds:" + selectIds + "--type:" + selectType);
        giftController.sendGiftToMembers(chatType, selectIds, gift.getId(), selectNum, chatId,
                selectType, sex, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        handleSendResult(result);
                    }

                    public void handleSendResult(Gift result) {
                        if (checkCallbackData(result, false)) {
                            if (view != null) view.hideProgress();
                            if (result.isSuccess()) {
                                if (view != null) {
                                    // A completed send clears the send-to-all choice before the
                                    // view is told.
                                    setSendToAll(false);
                                    view.onGiftSent(result);
                                }
                            } else {
                                if (view != null) view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    public void sendGiftToUser(Gift gift, String session_id, int selectNum) {//发礼物
        if (view != null) view.showProgress(R.string.loading, false, true);
        giftController.sendGiftToUser(chatType, session_id, String.valueOf(receiverId), gift.getId(),
                selectNum, chatId, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        handleSendToUserResult(result);
                    }

                    public void handleSendToUserResult(Gift result) {
                        if (view != null) view.hideProgress();
                        if (checkCallbackData(result, false)) {
                            if (result.isSuccess()) {
                                // Stamps the current receiverId on the returned gift before the
                                // view gets it.
                                result.setReceiver_id(receiverId);
                                if (view != null) view.onGiftSent(result);
                            } else {
                                if (view != null) view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    public void sendProp(Gift gift, int selectNum, String userIds, String selectType) {//发礼物
        if (view != null) view.showProgress(R.string.loading, false, true);
        // Maps chatType to the server's scene. For example, "live" becomes "room",
        // "groupchat" becomes "group" and "familychat" becomes "family". Any other value falls
        // back to "normal".
        String scene = TextUtils.equals("live", chatType) ? "room" : (TextUtils.equals("groupchat", chatType)) ? "group" : (TextUtils.equals("familychat", chatType) ? "family" : "normal");
        giftController.sendProp(scene, chatId, userIds, gift.getId(),
                selectNum, selectType, sex, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        handleSendPropResult(result);
                    }

                    public void handleSendPropResult(Gift result) {
                        if (view != null) view.hideProgress();
                        if (checkCallbackData(result, false)) {
                            if (view == null) return;
                            if (result.isSuccess()) {
                                view.onGiftSent(result);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public UserListP getUserList() {
        return userList;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    /**
     * Out-of-range positions give null instead of throwing; with 3 gifts, position 3 or -1 returns
     * null.
     */
    public Gift getGift(int position) {
        if (position >= 0 && position < gifts.size()) {
            return gifts.get(position);
        }
        return null;
    }

    public List<SelectNumber> getSelectNumbers() {
        return selectNumbers;
    }

    public List<GiftP> getGiftTabs() {
        return giftTabs;
    }

    public GiftP getSelectedTab() {
        return selectedTab;
    }

    /**
     * A null tab is ignored and the old selection stays. Gifts are refilled only for a type
     * containing "normal" or "noble", for example "noble_vip", and any other type leaves the list
     * empty.
     */
    public void setSelectedTab(GiftP selectedTab) {
        if (selectedTab == null) return;
        this.selectedTab = selectedTab;
        gifts.clear();
        if (selectedTab.getType().contains("normal")) {
            if (selectedTab.getGifts() != null) {
                gifts.addAll(selectedTab.getGifts());
            }
        } else if (selectedTab.getType().contains("noble")) {
            if (selectedTab.getGifts() != null) {
                gifts.addAll(selectedTab.getGifts());
            }
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void showToastResource(int resId) {
        if (view != null) view.showToast(resId);
    }

    public void showToastMessage(String msg) {
        if (view != null) view.showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before clearing state so no push arrives after teardown.
        WebSocketManager.getInstance().unregister(this.getClass());
        if (gifts != null) {
            gifts.clear();
        }
        if (selectedTab != null && selectedTab.getGifts() != null) {
            // Clears the selected tab's own gift list as well as the presenter's copy.
            selectedTab.getGifts().clear();
        }
        if (giftTabs != null) {
            giftTabs.clear();
        }
        // With the view null, every pending callback's null check skips UI work.
        view = null;
        MLog.d("robin", "GiftPresenter 销毁");
    }

    @Override
    public void onData(String tag, List list) {
        if (TextUtils.equals(tag, "order")) {
            // Only the first item of an "order" push is read, as a RechargeOrder.
            RechargeOrder order = (RechargeOrder) list.get(0);
            // The balance is shown only when it exists and its account type equals 1.
            if (view != null && order.getBalance() != null && order.getBalance().getAccount_type() == 1) {
                view.showBalance(order.getBalance());
            }
        }
    }

    @Override
    public void onError(int statusCode) {

    }

    public List<User> getUsers() {
        return users;
    }

    public void refreshUsers() {
        // Clearing both lists makes selectUsers return null, so the reply handler restarts the
        // list with the "all users" entry.
        userList.setUsers(null);
        userList.setMembers(null);
        view.showProgress();
        giftController.requestGiftUsers(chatType, chatId, userList, userListCallback);
    }

    public void loadMoreUsers() {
        // At the last page no request is made; progress is hidden and the call returns.
        if (userList.isLastPaged()) {
            view.hideProgress();
            return;
        }
        giftController.requestGiftUsers(chatType, chatId, userList, userListCallback);
    }

    public List<User> selectUsers(UserListP userList) {
        // Group chats read the users list; every other chat type reads members.
        return "groupchat".equals(chatType) ? userList.getUsers() : userList.getMembers();
    }

    /**
     * 全部用户
     */
    private User createAllUsersItem() {
        User user = new User();
        user.setNickname(RuntimeData.getInstance().getContext().getString(R.string.all_users));
        user.setId(0);
        return user;
    }

    public String getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(String selectIds) {
        this.selectIds = selectIds;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isSendToAll() {
        return sendToAll;
    }

    public void setSendToAll(boolean sendToAll) {
        this.sendToAll = sendToAll;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
}
