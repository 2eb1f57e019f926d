/*
 * View contract for the audio/video call screen, with callbacks for dialog and peer updates, the
 * elapsed-time text, acceptance, reverse calls, call closing, channel-join failure, heartbeat
 * reports, top tip text and a waiting indicator.
 */
package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;
import com.app.view.BaseView;

/**
 * 音视频弹框页 接口
 *
 */
public interface CallDialogListener extends BaseView {

    public void updateDialog(AgoraDialog dialog);

    public void updatePeers(AgoraDialog dialog);

    public void updateTimeText(int count);

    public void onAccepted(AgoraDialog dialog);

    public void onReverseCall(AgoraDialog dialog);

    public void onCallClosed();

    public void onJoinChannelFail();

    public void onReportHeart(ReportHeart reportHeart);

    public void setTopTip(String text);

    public void showWaitingProgress();
}
