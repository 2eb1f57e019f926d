/*
 * Sends one text chat message to a receiver and reports the outcome to a ChatView. setReceiver
 * must be called before sendTextMessage, because the message's group, receiver and addressing all
 * come from that field. The message is built locally and sent through the chat API. On success it
 * is filled with server data and created, and the view then gets the remaining free chat count.
 */
package com.bravatro.feed;

import com.app.controller.ControllerManager;
import com.app.controller.ChatApi;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.view.ChatView;

public class ChatPresenter extends SessionPresenter
{

	private User receiver;

	private ChatApi chatController;
	private ChatView view;
	public ChatPresenter(ChatView view){
		this.view = view;
		this.chatController = ControllerManager.getChatApi();
	}

	public void sendTextMessage(String text)
	{
		view.showProgress();
		final ChatMsgDM msg = new ChatMsgDM();
		msg.setType(0);
		Content content = new Content();
		content.setContent(text);
		// The text is wrapped in a Content object and stored as that object's JSON form rather
		// than as raw text.
		msg.setContent(com.alibaba.fastjson.JSONObject.toJSONString(content));
		// The group id is the negated receiver id, so receiver 42 gives group -42.
		msg.setGroupId(-receiver.getId());
		msg.setReceiver(receiver);
		msg.setSender_id(getSessionUser().getId());
		msg.setSender(getSessionUser());
		chatController.sendChatMessage(msg, new RequestDataCallback<Chat>()
		{
			@Override
			public void dataCallback(Chat protocol) {
				view.hideProgress();
				if (checkCallbackData(protocol,true)){
					if (protocol.isSuccess()) {
						// Runs only after a successful send and shows the server's message text.
						view.showToast(protocol.getError_reason());
						msg.setStatus(1);
						msg.setCreated_at(protocol.getCreated_at());
						msg.setId(protocol.getId());
						msg.setChat_tag(protocol.getChat_tag());
						msg.create();

						view.onGreetingSent(protocol.getFree_chat_num());
					}
				}
			}
		});
	}

	public void setReceiver(User receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}

	public User getReceiver()
	{
		return receiver;
	}
}
