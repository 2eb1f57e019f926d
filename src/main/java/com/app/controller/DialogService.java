package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * Every call reports its outcome asynchronously through the callback argument.
 */
public interface DialogService {
    void fetchAgoraDialog(String uuid, RequestDataCallback<AgoraDialog> callback);

    void fetchDialogBase(String uuid, RequestDataCallback<BaseProtocol> callback);

    void submitDialogForm(String callId, String channel, String status, String messageId, String log, String fileUrl, RequestDataCallback<GeneralResultP> callback);

    /**
     * ret_code is an int sent with the action; the target user is identified by touid.
     */
    void sendDialogAction(int ret_code, String action, String touid, RequestDataCallback<AgoraDialog> callback);

    void fetchCloseDialog(String uuid, String type, RequestDataCallback<Close> callback);

    void fetchAgoraDialogByPair(String fFormClass, String puid, RequestDataCallback<AgoraDialog> callback);

    void submitDialogChoice(String callId, String content, String optionIds, int score, RequestDataCallback<BaseProtocol> callback);

    /**
     * Sends a whole AgoraDialog and receives an AgoraDialog back in the callback.
     */
    void submitAgoraDialog(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> callback);

    void fetchCommentOptions(String uuid, RequestDataCallback<CommentOptionListP> callback);

    void fetchSpeedDatingByPair(String id, String action, RequestDataCallback<SpeedDating> callback);

    void fetchThrowBallDialog(String uuid, RequestDataCallback<ThrowBallDialogInfo> callback);

    void fetchSpeedDating(String uuid, RequestDataCallback<SpeedDating> callback);

    void fetchReportHeart(String dId, RequestDataCallback<ReportHeart> callback);
}
