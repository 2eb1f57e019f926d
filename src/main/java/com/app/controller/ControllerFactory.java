package com.app.controller;

import com.app.controller.api.BaseUrlController;

/**
 * Access to the service singletons under the names the family screens use; the same objects as
 * ControllerManager's.
 */
public class ControllerFactory {

    private static final ControllerFactory instance = new ControllerFactory();

    public static ControllerFactory getInstance() {
        return instance;
    }

    private ControllerFactory() {
    }

    /**
     * The app's router, which opens urls.
     */
    public BaseUrlController getRouter() {
        return ControllerManager.getBaseController();
    }

    public static GroupChatService getGroupChatService() {
        return ControllerManager.getGroupChatService();
    }

    public static FamilyService getFamilyService() {
        return ControllerManager.getFamilyService();
    }

    public static RedPacketApi getRedPacketApi() {
        return ControllerManager.getRedPacketApi();
    }

    public static VoiceRoomApi getVoiceRoomApi() {
        return ControllerManager.getVoiceRoomApi();
    }

    /**
     * Uploads files (AppDataService.uploadFile).
     */
    public static AppDataService getUploadController() {
        return ControllerManager.getAppDataService();
    }

    public static UserProtocolApi getUserController() {
        return ControllerManager.getUserApi();
    }

    /**
     * The call dialogs' requests (answering a call: DialogService.respondToCall).
     */
    public static DialogService getCallController() {
        return ControllerManager.getDialogService();
    }
}
