/*
 * Screen contract for incoming chat messages; onInteraction has an empty default, so implementers
 * may ignore it.
 */
package com.app.view;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;

public interface ChatView extends BaseView {

    void onChatMessage(ChatMsgDM chatMsg);

    default void onInteraction(InterAction action){

    }
}
