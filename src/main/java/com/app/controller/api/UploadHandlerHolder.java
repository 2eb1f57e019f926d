package com.app.controller.api;

import static com.app.controller.api.GiftHolder.params;
import static com.app.controller.api.GiftHolder.url;

import com.app.controller.DialogService;
import com.app.model.net.HTTPCaller;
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
 * The server calls of calls ("dialogs"): answering, closing and rating a call, its channel
 * reports and heartbeat, speed dating ("fast") and the throw-ball invitations.
 */
public class UploadHandlerHolder implements DialogService {

    private static UploadHandlerHolder instance;

    public static synchronized DialogService getInstance() {
        if (instance == null) {
            instance = new UploadHandlerHolder();
        }
        return instance;
    }

    private UploadHandlerHolder() {
    }

    @Override
    public void fetchAgoraDialog(String id, RequestDataCallback<AgoraDialog> callback) {
        HTTPCaller.Instance().get(AgoraDialog.class, url("/api/dialogs/detail") + "?id=" + id, callback);
    }

    /**
     * An action on the current throw-ball invitation ("close" ends it).
     */
    @Override
    public void sendThrowBallAction(String action, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/dialogs/throw_ball_close"), params("action", action), callback);
    }

    /**
     * Reports the state of a call's media channel (status "in", "out"...), with a log file.
     */
    @Override
    public void reportChannelStatus(String callId, String channel, String status, String messageId, String log, String fileUrl,
                                 RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class, url("/api/dialogs/channel_status"),
                params("id", callId, "channel_name", channel, "status", status, "message_id", messageId, "log", log, "file_url", fileUrl), callback);
    }

    /**
     * Calls a user (type is the call type, "audio" or "video").
     */
    @Override
    public void callUser(int userId, String type, String callFrom, RequestDataCallback<AgoraDialog> callback) {
        HTTPCaller.Instance().post(AgoraDialog.class, url("/api/dialogs/call"),
                params("to_user_id", callFrom, "type", type, "ret_code", String.valueOf(userId)), callback);
    }

    /**
     * Ends a call; reason is empty or an event such as "timeout".
     */
    @Override
    public void closeCall(String callId, String reason, RequestDataCallback<Close> callback) {
        HTTPCaller.Instance().post(Close.class, url("/api/dialogs/close"), params("id", callId, "reason", reason), callback);
    }

    /**
     * Answers a call: action "accept" or "reject".
     */
    @Override
    public void respondToCall(String callId, String action, RequestDataCallback<AgoraDialog> callback) {
        HTTPCaller.Instance().post(AgoraDialog.class, url("/api/dialogs/response"), params("id", callId, "action", action), callback);
    }

    /**
     * Rates a finished call: a comment, the chosen option ids and a score.
     */
    @Override
    public void submitCallComment(String callId, String content, String optionIds, int score, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/dialogs/comment"),
                params("id", callId, "content", content, "option_ids", optionIds, "score", String.valueOf(score)), callback);
    }

    @Override
    public void acceptCall(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> callback) {
        respondToCall(agoraDialog.getId(), "accept", callback);
    }

    @Override
    public void fetchCommentOptions(String callId, RequestDataCallback<CommentOptionListP> callback) {
        HTTPCaller.Instance().get(CommentOptionListP.class, url("/api/dialogs/comment_options") + "?id=" + callId, callback);
    }

    /**
     * An action on a speed dating ("close" ends it).
     */
    @Override
    public void sendSpeedDatingAction(String id, String action, RequestDataCallback<SpeedDating> callback) {
        HTTPCaller.Instance().post(SpeedDating.class, url("/api/dialogs/fast_close"), params("id", id, "action", action), callback);
    }

    @Override
    public void fetchThrowBallDialog(String mode, RequestDataCallback<ThrowBallDialogInfo> callback) {
        HTTPCaller.Instance().post(ThrowBallDialogInfo.class, url("/api/dialogs/throw_ball"), params("mode", mode), callback);
    }

    @Override
    public void fetchSpeedDating(String id, RequestDataCallback<SpeedDating> callback) {
        HTTPCaller.Instance().post(SpeedDating.class, url("/api/dialogs/fast"), params("id", id), callback);
    }

    /**
     * The heartbeat of a running call.
     */
    @Override
    public void reportCallHeartbeat(String callId, RequestDataCallback<ReportHeart> callback) {
        HTTPCaller.Instance().post(ReportHeart.class, url("/api/dialogs/report"), params("id", callId), callback);
    }
}
