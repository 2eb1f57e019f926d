package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;
import com.app.view.BaseView;

/**
 * 音视频弹框页 接口
 *
 */
public interface CallDialogListener extends BaseView {

    /**
     * Callbacks from the call presenter to the call dialog screen.
     */
    public void onDismiss();

    public void onSpeedDating();

    public void onReject(AgoraDialog dialog);

    public void onHangup(AgoraDialog dialog);

    public void onMessage(String message);

    public void onCallAccept(AgoraDialog dialog);

    public void showBalanceInsufficient(ReportHeart reportHeart);

    public void onStateChanged(int state);

    public void onUpdate(AgoraDialog dialog);

    public void onShowSmall();
}
