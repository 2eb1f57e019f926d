/*
 * Declares the network calls behind calling and matchmaking dialogs: starting, accepting,
 * answering and closing a call; reporting its channel state and heartbeat; fetching and submitting
 * post-call comments; and speed-dating and throw-ball requests. A call's string callId links the
 * later calls, such as closeCall, respondToCall, reportCallHeartbeat and the comment methods, to
 * the call they act on. Each result arrives through a RequestDataCallback typed to the response.
 */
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

public interface DialogService {
    void fetchAgoraDialog(String id, RequestDataCallback<AgoraDialog> callback);

    void sendThrowBallAction(String action, RequestDataCallback<BaseProtocol> callback);

    /**
     * Every argument except the callback is a String, so a swapped pair compiles silently;
     * arguments must be matched by position.
     */
    void reportChannelStatus(String callId, String channel, String status, String messageId, String log, String fileUrl, RequestDataCallback<GeneralResultP> callback);

    /**
     * The called user's id is sent as ret_code, callFrom as to_user_id.
     */
    void callUser(int userId, String type, String callFrom, RequestDataCallback<AgoraDialog> callback);

    void closeCall(String callId, String reason, RequestDataCallback<Close> callback);

    void respondToCall(String callId, String action, RequestDataCallback<AgoraDialog> callback);

    /**
     * optionIds is a single String, so several chosen options go in as one joined value; score is
     * the only numeric rating.
     */
    void submitCallComment(String callId, String content, String optionIds, int score, RequestDataCallback<BaseProtocol> callback);

    /**
     * Accepts the given call; only its id is sent, the answer comes back as an AgoraDialog.
     */
    void acceptCall(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> callback);

    void fetchCommentOptions(String callId, RequestDataCallback<CommentOptionListP> callback);

    void sendSpeedDatingAction(String id, String action, RequestDataCallback<SpeedDating> callback);

    void fetchThrowBallDialog(String mode, RequestDataCallback<ThrowBallDialogInfo> callback);

    void fetchSpeedDating(String id, RequestDataCallback<SpeedDating> callback);

    void reportCallHeartbeat(String callId, RequestDataCallback<ReportHeart> callback);
}
