/*
 * Holds a list of candidate users, marks them all selected when they arrive, and sends one batch
 * greeting request with the ids of those still selected. Callers read users through getUser or
 * getUsers. hasSingleSelection reports whether exactly one user is selected.
 */
package com.bravatro.feed;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.view.SelectUserView;

import java.util.ArrayList;
import java.util.List;

public class SelectUserPresenter extends SessionPresenter
{
	private SelectUserView view;

	private List<User> users;
	public SelectUserPresenter(SelectUserView selectUserView){
		this.view = selectUserView;
		users = new ArrayList<>();
	}

	public void setUsers(List<User> users){
		// A null or empty list is ignored and the previous list is kept. Otherwise the given list
		// itself is adopted and every user in it is marked selected.
		if (users == null || users.size()<=0)return;
		this.users = users;
		for (int i=0;i<this.users.size();i++){
			this.users.get(i).setSelect(true);
		}
	}

	public void submitUsers(){
		String ids ="";
		for (int i=0;i<users.size();i++){
			if (users.get(i).isSelect())
			ids+=users.get(i).getId()+",";
		}
		if (TextUtils.isEmpty(ids)) {
			view.showToast("请选择搭讪的人");
			return;
		}
		// Drops the trailing comma: ids 3 and 7 build "3,7," and become "3,7".
		ids = ids.substring(0,ids.length()-1);
		ControllerManager.getUserApi().batchRing(ids, new RequestDataCallback<BaseProtocol>()
		{
			@Override
			public void dataCallback(int error, BaseProtocol baseProtocol)
			{
				// The server's reason is shown for any response that passes the check; the greeted
				// callback follows only on success.
				if (checkCallbackData(baseProtocol,true)){
					view.showToast(baseProtocol.getError_reason());
					if (baseProtocol.isSuccess()) {
						view.onUsersGreeted();
					}
				}
			}
		});
	}

	public List<User> getUsers()
	{
		return users;
	}

	public User getUser(int i) {
		return users.get(i);
	}

	public boolean hasSingleSelection()
	{
		int count = 0;
		for (int i=0;i<users.size();i++)
		{
			if(getUser(i).isSelect()) count++;
		}
		return count == 1;
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}

	public void showToastMessage(String message)
	{
		view.showToast(message);
	}
}
