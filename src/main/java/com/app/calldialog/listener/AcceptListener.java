/*
 * Callback for accepting a call, given the accepted call dialog.
 */
package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;

public interface AcceptListener {

    public void onAccept(AgoraDialog dialog);
}
