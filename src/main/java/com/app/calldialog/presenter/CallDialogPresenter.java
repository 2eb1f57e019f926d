/*
 * Drives one call dialog against the dialog service: it sends accept, reject and close responses,
 * reports channel status, uploads call logs, and reacts to "system_guide" and "order" WebSocket
 * pushes through onData. A background heartbeat thread ticks once a second, posts each tick to a
 * main-thread Handler that refreshes the view's elapsed time, and reports to the server every
 * sixth tick. lastCloseCallId, guarded by closeLock, remembers the last rejected or closed call so
 * isLastClosedCall can match it. Server callbacks check the view for null before using it, and
 * attachView swaps which view receives them.
 */
package com.app.calldialog.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.DurationFormatter;
import com.app.calldialog.R;
import com.app.calldialog.listener.CallDialogListener;
import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.controller.UserProtocolApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SystemGuide;
import com.app.presenter.SessionPresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.view.BaseView;
import com.app.view.CameraView;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class CallDialogPresenter extends SessionPresenter implements ResultListener {

    private CallDialogListener view;
    /**
     * Only stored and returned through getState and setState; nothing in this class reads it.
     */
    private int state;
    private DialogService dialogController;
    private UserProtocolApi roomController;
    /**
     * The heartbeat thread and the main thread both use this field and heartbeatCount without a
     * lock.
     */
    private Thread heartbeatThread = null;
    /**
     * Id of the call the heartbeat runs for; the loop stops once it is empty, and release sets it
     * to null, which TextUtils.isEmpty also treats as empty.
     */
    private String callId = "";
    private String lastCloseCallId = "";
    /**
     * Holds the id of a call whose close request returned no result; it is set under channelLock.
     */
    private String pendingChannel = "";
    private Handler uiHandler = null;
    private int heartbeatCount = 0;
    /**
     * Set by respondSmallDialog so openCallDialog can match the later accept result by id.
     */
    private AgoraDialog currentDialog;
    private Object closeLock = new Object();
    private Object channelLock = new Object();

    public CallDialogPresenter(CallDialogListener view) {
        this.view = view;
        dialogController = ControllerManager.getDialogService();
        roomController = ControllerManager.getUserApi();
        // The no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on a Looper thread, such as the main thread, for updateTimeText to run
        // there.
        this.uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // What 0 is the only message sent, by tickHeartbeat.
                if (message.what == 0) {
                    notifyCount();
                }
            }
        };
        // Pushes for both marks arrive in onData, with this presenter as the listener.
        WebSocketManager.getInstance().register(getClass(), "system_guide", false, this);
        WebSocketManager.getInstance().register(getClass(), "order", false, this);
    }

    public void playConnectingSound() {
        SoundManager.getInstance().playAssetsAudio(RuntimeData.getInstance().getContext(), "audio/avchat_connecting.mp3", true, 3);
    }

    public void playCloseSound() {
        SoundManager.getInstance().playAssetsAudio(RuntimeData.getInstance().getContext(), "audio/close.mp3", false, 4);
    }

    public void stopSound() {
        SoundManager.getInstance().stopPlay();
    }

    /**
     * Returns false when nothing has been recorded yet; otherwise compares by equality, so callId
     * must be non-null at that point.
     */
    public boolean isLastClosedCall(String callId) {
        synchronized (closeLock) {
            MLog.i("lastCloseCallId", lastCloseCallId);
            if(TextUtils.isEmpty(lastCloseCallId)){
                return false;
            }else{
                if(callId.equals(lastCloseCallId)){
                    return true;
                }else{
                    return false;
                }
            }

        }
    }

    public void setLastCloseCallId(String id) {
        synchronized (closeLock) {
            lastCloseCallId = id;
        }
    }

    public void setPendingChannel(String channel) {
        synchronized (channelLock) {
            pendingChannel = channel;
        }
    }

    private void notifyCount() {
        if (view == null) {
            return;
        }
        view.updateTimeText(heartbeatCount);
    }

    /**
     * heartbeatCount counts whole seconds since startHeartbeat, which is the value formatted here.
     */
    public String getDurationText() {
        return DurationFormatter.format(heartbeatCount);
    }

    /**
     * stopHeartbeat runs before callId is nulled so that its final report still has an id to send.
     */
    public void release() {
        super.onDestroy();
        stopHeartbeat();
        callId = null;
    }

    public void attachView(CallDialogListener newView) {
        if (view != null) {
            view = null;
        }
        view = newView;
    }

    /**
     * The dialog is kept so that a later accept result can be merged into it by openCallDialog.
     */
    public void respondSmallDialog(AgoraDialog dialog, String action) {
        currentDialog = dialog;
        sendSmallDialogResponse(dialog.getId(), action);
    }

    /**
     * A reject is recorded before the request is sent, so isLastClosedCall matches it even while
     * the request is still pending.
     */
    public void sendSmallDialogResponse(String callId, final String action) {
        // Recording a reject before the request goes out lets isLastClosedCall match the call
        // while the response is still pending.
        if (action.equals("reject")) {
            setLastCloseCallId(callId);
        }
        MLog.r("smallDialogResponse:" + action + " " + callId);
        dialogController.respondToCall(callId, action, new RequestDataCallback(){
            @Override
            public void dataCallback(int status, Object obj) {
                onResult(status, (AgoraDialog) obj);
            }

            public void onResult(int status, AgoraDialog dialog) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                // A status of -2 ends the callback with no further action.
                if (status == -2) {
                    return;
                }
                // Nothing happens unless checkCallbackData accepts the result; an accept then
                // opens the full dialog, and a reject shows the server's reason.
                if (checkCallbackData(dialog, true)) {
                    MLog.r("response code:"+dialog.getError()+" "+dialog.getError_reason());
                    if (action.equals("accept")) {
                        MLog.d("devlog","smalldialog showDialog");
                       openCallDialog(dialog);
                    } else if (action.equals("reject")) {
                        getDataController().showToast(dialog.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Used by the full call dialog: an accept shows waiting progress, and its result either
     * updates the call or peers or, on a server error, shows the reason and closes the call.
     */
    public void sendResponse(String callId, final String action) {
        if (action.equals("reject")) {
            setLastCloseCallId(callId);
        }
        MLog.r("response:" + action + " " + callId);
        if (view != null && action.equals("accept")) {
            view.showWaitingProgress();
        }
        dialogController.respondToCall(callId, action,new RequestDataCallback() {
            @Override
            public void dataCallback(int status, Object obj) {
                onResult(status, (AgoraDialog) obj);
            }

            public void onResult(int status, AgoraDialog dialog) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                if (status == -2) {
                    return;
                }
                if (checkCallbackData(dialog, true)) {
                    MLog.r("response code:"+dialog.getError()+" "+dialog.getError_reason());
                    if (action.equals("accept")) {
                        if (view == null) {
                            return;
                        }
                        if(dialog.getError() == 0){
                            // isCall chooses the branch: a true value updates the whole dialog,
                            // and a false value refreshes only the peer list.
                            if(dialog.isCall()){
                                view.updateDialog(dialog);
                            }else {
                                view.updatePeers(dialog);
                            }
                        }else{
                            view.showToast(dialog.getError_reason());
                            view.onCallClosed();
                        }
                    } else if (action.equals("reject")) {
                        getDataController().showToast(dialog.getError_reason());
                    }
                } else {
                    // When the check fails, only a null result closes the call; a non-null
                    // rejected result falls through to requestDataFinish.
                    if (view == null) {
                        return;
                    }
                    if (dialog == null) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        view.onCallClosed();
                    }
                }
                // Every result except status -2, or one that hits an early return on a null view,
                // ends the view's pending request here.
                if (view != null) {
                    view.requestDataFinish();
                }
            }
        });
    }

    /**
     * The id is recorded before sending so that isLastClosedCall matches it at once; a null Close
     * result stores the id as the pending channel.
     */
    public void sendClose(final String callId,final String reason) {
        setLastCloseCallId(callId);
        MLog.r("close("+callId+","+reason+")");
        dialogController.closeCall(callId,reason, new RequestDataCallback(true){
            @Override
            public void dataCallback(Object obj) {
                onClose((Close)obj);

            }

            public void onClose(Close close) {
                if (close == null) {
                    MLog.r("close("+callId+","+reason+") fail");
                    setPendingChannel(callId);
                }else{
                    MLog.r("close("+callId+","+reason+") success");
                }
            }
        });
    }

    public void closeCall(String id, boolean isTimeOut) {
        // A timeout sends the reason "timeout"; any other close sends an empty reason.
        String reason = isTimeOut?"timeout":"";
        setLastCloseCallId(id);
        sendClose(id,reason);
    }

    /**
     * The final report is sent before callId is cleared, because reportHeartbeat returns early on
     * an empty id. Clearing callId also ends the loop on its next check.
     */
    public void stopHeartbeat() {
        if(heartbeatThread != null){
            if(heartbeatThread.isAlive()){
                heartbeatThread.interrupt();
            }
        }
        if(heartbeatCount > 0){
            reportHeartbeat();
        }
        callId = "";
        heartbeatCount = 0;
    }

    /**
     * A live thread that is already running for the same id is left untouched; a live thread for a
     * different id is interrupted before a new one starts with the count reset to 0.
     */
    public void startHeartbeat(String id) {
        if(heartbeatThread != null && heartbeatThread.isAlive()){
            if(id.equals(callId)){
                return;
            }
            heartbeatThread.interrupt();
        }
        heartbeatCount = 0;
        callId = id;
        heartbeatThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Ticks once a second; the server is told every sixth tick
                    while (!TextUtils.isEmpty(callId) && RuntimeData.getInstance().isLogin) {
                        // The count starts at 0, so reports go out at once and then after the 6th,
                        // 12th and later ticks, which is about every six seconds.
                        if (heartbeatCount % 6 == 0) {
                            reportHeartbeat();
                        }
                        Thread.sleep(1000);
                        tickHeartbeat();
                        heartbeatCount++;
                    }
                } catch (Exception e) {
                    heartbeatCount = 0;
                    e.printStackTrace();
                }
            }
        };
        heartbeatThread.start();
    }

    /**
     * Hands the tick to uiHandler so that notifyCount runs on the handler's thread, not on the
     * heartbeat thread.
     */
    private void tickHeartbeat() {
        Message message = uiHandler.obtainMessage();
        message.what = 0;
        uiHandler.sendMessage(message);
    }

    private void reportHeartbeat() {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        dialogController.reportCallHeartbeat(callId,new RequestDataCallback(true){
            @Override
            public void dataCallback(int i, Object obj) {
                onReport(i,(ReportHeart)obj);
            }


            public void onReport(int status, final ReportHeart report) {
                if (status == -2) {
                    return;
                }
                // An error report is handled on the main executor: error code -1 stops the
                // heartbeat and closes the call, a recharge payload goes to onReportHeart, and
                // anything else goes to checkCallbackData.
                if(report != null && !report.isErrorNone()){
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(report.getError_code() == -1){
                                stopHeartbeat();
                                if (view != null) {
                                    view.onCallClosed();
                                }
                            } else if(report != null && report.getRecharge() != null){
                                if (view != null) {
                                    view.onReportHeart(report);
                                }
                            }else{
                                checkCallbackData(report, false);
                            }
                        }
                    });
                }

                // A successful report that carries non-empty remind text shows it as the top tip.
                if (report != null && report.isSuccess()) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(report.getRemind())){
                                if (view != null) {
                                    view.setTopTip(report.getRemind());
                                }
                            }
                        }
                    });

                }
            }
        });
    }


    public void reportInStatus(String callId, String channel,String messageId){
        reportStatus(callId,channel,messageId,"in");
    }

    public void reportLeaveStatus(String callId, String channel,String messageId){
        reportStatus(callId,channel,messageId,"leave");
    }

    public void reportLogStatus(String callId, String channel,String messageId){
        reportStatus(callId,channel,messageId,"log");
    }

    /**
     * Copies the SDK log in the cache directory to a file prefixed with callId, hands the copy to
     * a background upload, then empties the original. A missing file reports length 0 and an empty
     * one returns early, so neither is uploaded.
     */
    public void uploadAgoraLog(final String callId, final String channel,final String messageId) {
        final String logPath = FileUtil.getCachePath() + "/agorasdk.log";
        final String renamedPath = FileUtil.getCachePath()+"/"+callId+"_agorasdk.log";
        File fileName = new File(logPath);
        long length = fileName.length();
        if (fileName.exists()) {
            if(length <= 0){
                return;
            }

            try {
                FileUtil.copyFile(logPath,renamedPath);
                uploadLogFile(callId,channel,messageId,renamedPath);
                // Empty the original log once a copy has been handed off
                FileWriter fileWriter = new FileWriter(fileName);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("devlog", "callId " + callId + ".log 重命名失败");
            }



        }

    }

    /**
     * Runs on the IO executor and deletes the local copy whatever the result; only a non-empty URL
     * is reported, with the status "agora_log".
     */
    private void uploadLogFile(final String callId, final String channel,final String messageId, final String logPath){
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = ControllerManager.getAppDataService().uploadFile(logPath,"agora");
                (new File(logPath)).delete();
                if(TextUtils.isEmpty(fileOssUrl)){
                    MLog.i("devlog","CallDialogPresenter 阿里云上传失败");
                }else{
                    sendChannelStatus(callId,channel,messageId,"agora_log",fileOssUrl);
                    MLog.i("devlog","CallDialogPresenter fileOssUrl "+fileOssUrl);
                }
            }
        });
    }

    private void reportStatus(String callId, String channel,String messageId, final String status) {
        sendChannelStatus(callId,channel,messageId,status,"");

    }

    private void sendChannelStatus(String callId, final String channel, final String messageId, final String status, String fileUrl) {
        String log = "";
        // A "log" report carries MLog's report log, plus the WebSocket log when it can be read; a
        // failed read leaves only the device log.
        if(status.equals("log")){
            String deviceLog = MLog.getReportLog();
            log = deviceLog;
            try {
                String netLog = WebSocketManager.getInstance().readLog();
                log += "\r\n WS===>"+netLog;
            }catch (Exception e){
            }
        }
        // Only an "in" report for the own channel is handled synchronously
        boolean isAsync = true;
        // An empty channel also counts as the user's own. For example, with user id 42, channel
        // "42" and status "in" set isAsync to false, while channel "7" or status "leave" stays
        // asynchronous.
        if((TextUtils.isEmpty(channel) || channel.equals(""+getSessionUser().getId()))){
            if(status.equals("in")){
                isAsync = false;
            }else{
                isAsync = true;
            }
        }
        MLog.r("上报channelStatus:"+channel+" "+status);
        final boolean finalAsync = isAsync;
        dialogController.reportChannelStatus(callId,channel,status,messageId,log,fileUrl, new RequestDataCallback(finalAsync) {

            @Override
            public void dataCallback(Object obj) {
                onResult((GeneralResultP) obj);
            }


            public void onResult(final GeneralResultP p) {
                // A failed "log" report sleeps one second on the callback thread, then calls
                // reportLogStatus again, which rebuilds the log and repeats on each further
                // failure.
                if(p == null){
                    MLog.r("上报channelStatus失败:"+channel);
                    if(status.equals("log")){
                        try{
                            Thread.sleep(1000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        reportLogStatus(callId,channel,messageId);
                    }
                }else{
                    MLog.r("上报channelStatus成功:"+channel+"  finalAsync:"+finalAsync);
                }
                // Asynchronous reports end after logging; only the synchronous "in" report reaches
                // the view.
                if(finalAsync){
                    return;
                }
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                       // A non-zero server error shows its reason and closes the call; a null
                       // result signals a failed channel join.
                       if(checkCallbackData(p,false)){
                           if(p.getError() != 0){
                               if(view != null){
                                   view.showToast(p.getError_reason());
                                   view.onCallClosed();
                               }
                           }
                       }else if(p == null){
                           if(view != null){
                               view.onJoinChannelFail();
                           }
                       }
                    }
                });
            }
        });
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * An empty param list is ignored. A "system_guide" push with a "gift" action changes nothing.
     * An "order" push with status "1" calls onReportHeart(null), and any order shows its
     * description while a view is attached.
     */
    @Override
    public void onData(String mark, List param) {

        if (param.size() <= 0) {
            return;
        }

        if ("system_guide".equals(mark)) {
            SystemGuide guide = (SystemGuide) param.get(0);
            if ("gift".equals(guide.getAction())) {
            }
        }else if (mark.equals("order")) {
            if (view != null) {
                RechargeOrder order = (RechargeOrder) param.get(0);
                if (TextUtils.equals(order.getStatus(), "1")) {
                    view.onReportHeart(null);
                }
                showActivityToast(((RechargeOrder)param.get(0)).getDescription());
            }
        }
    }

    @Override
    public void onError(int mark) {

    }

    /**
     * These read the same keys and defaults that BeautyPresenter loads and saves.
     */
    public int getRednessValue() {
        return SPManager.getInstance().getInt("redness", 50);
    }

    public int getLighteningValue() {
        return SPManager.getInstance().getInt("lightening", 100);
    }

    public int getSmoothnessValue() {
        return SPManager.getInstance().getInt("smoothness", 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    public CameraView getCameraView() {
        return ControllerManager.getBaseController().getCameraView();
    }

    /**
     * A result with no error calls onAccepted. Any other result calls onReverseCall, then after
     * delay_time seconds (for example, 3 gives 3000 ms) closes the call with a toast if the error
     * is general. A null result only shows a failure toast.
     */
    public void acceptCall(final AgoraDialog call) {
        if(view != null){
            view.showProgress(R.string.get_voice_dialog_wait, false, true);
        }
        dialogController.acceptCall(call,new RequestDataCallback(){


            @Override
            public void dataCallback(Object obj) {
                onResult((AgoraDialog) obj);
            }

            public void onResult(final AgoraDialog result) {
                if (view != null) {
                    view.hideProgress();
                }

                if (result != null) {
                    if (result.isErrorNone()) {
                        if (view != null) {
                            view.onAccepted(result);
                        }
                    } else {
                        if (view != null) {
                            view.onReverseCall(result);
                        }
                        int time = result.getDelay_time();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(checkCallbackData(result,false) && result.isGeneralError()){
                                    if (view != null) {
                                        showActivityToast(result.getError_reason());
                                        view.onCallClosed();
                                    }
                                }
                            }
                        }, time * 1000);

                    }
                } else {
                    if (view != null) {
                        view.showToast(R.string.get_voice_dialog_fail);
                    }

                }
            }
        });

    }

    /**
     * Acts only when the accepted dialog has the same id as the stored one; it then copies the
     * token, channel number and guess flag onto the stored dialog and shows it.
     */
    private void openCallDialog(AgoraDialog dialog){
        if(currentDialog == null){
            return;
        }
        if(!TextUtils.equals(currentDialog.getId(),dialog.getId())){
            return;
        }

        currentDialog.setAction("accept");
        currentDialog.setToken(dialog.getToken());
        currentDialog.setChannel_no(dialog.getChannel_no());
        currentDialog.setIs_support_guess(dialog.isIs_support_guess());
        CallDialogManager.getInstance().show(currentDialog);
    }

    /**
     * The message is dropped unless the current activity is a CoreActivity.
     */
    private void showActivityToast(String msg){
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if(activity instanceof CoreActivity){
            ((CoreActivity)activity).showToast(msg);
        }
    }

}
