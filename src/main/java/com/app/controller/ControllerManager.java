/*
 * Maps each service interface to a singleton from com.app.controller.api, so callers obtain
 * implementations through these static getters without naming the classes. Every getter except
 * getBaseController returns one class's getInstance(). getBaseController instead casts the
 * application controller reached through getNavigator, which this class inherits from
 * ServiceProvider.
 */
package com.app.controller;

import com.app.controller.api.ApiController;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.BaseUrlController;
import com.app.controller.api.ChatApiHolder;
import com.app.controller.api.ChatController;
import com.app.controller.api.GiftController;
import com.app.controller.api.GiftHolder;
import com.app.controller.api.RedPacketDetailApi;
import com.app.controller.api.RedPacketHolder;
import com.app.controller.api.UploadHandlerHolder;
import com.app.controller.api.VoiceRoomController;

public class ControllerManager extends ServiceProvider {

    public static UserProtocolApi getUserApi() {
        return ApiController.getInstance();
    }

    /**
     * The pairings do not follow the names: FamilyService comes from ChatApiHolder, DialogService
     * from UploadHandlerHolder and GroupChatService from GiftHolder. Check this table before
     * swapping an implementation.
     */
    public static FamilyService getFamilyService() {
        return ChatApiHolder.getInstance();
    }

    public static AppDataService getAppDataService() {
        return ApiServiceImpl.getInstance();
    }

    public static ChatApi getChatApi() {
        return ChatController.getInstance();
    }

    public static DialogService getDialogService() {
        return UploadHandlerHolder.getInstance();
    }

    public static BaseUrlController getBaseController() {
        // Casts the application controller, so one that is not a BaseUrlController throws
        // ClassCastException.
        return (BaseUrlController) getNavigator().getApplicationController();
    }

    /**
     * UserListApi is served by RedPacketHolder, while RedPacketApi is served by
     * RedPacketDetailApi.
     */
    public static UserListApi getUserListApi() {
        return RedPacketHolder.getInstance();
    }

    public static GiftApi getGiftApi() {
        return GiftController.getInstance();
    }

    public static GroupChatService getGroupChatService() {
        return GiftHolder.getInstance();
    }

    public static RedPacketApi getRedPacketApi() {
        return RedPacketDetailApi.getInstance();
    }

    public static VoiceRoomApi getVoiceRoomApi() {
        return VoiceRoomController.getInstance();
    }

}
