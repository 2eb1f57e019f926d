/*
 * Loads the daily sign-in list and performs today's sign-in for a SignInView. loadSignIns replaces
 * both the cached bonus list and the stored list response, which getSignInAt, getSignInCount and
 * isComplete then read. signIn uses the cached list to fill in the icon for the day just signed.
 */
package com.bravatro.feed;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.view.SignInView;

import java.util.ArrayList;
import java.util.List;

public class SignInPresenter extends SessionPresenter
{


	private SignInView view;

	private UserProtocolApi controller;
	private List<SignIn> signIns;
	private SignInListP signInData;

	public SignInPresenter(SignInView view)
	{
		this.view = view;
		this.signIns = new ArrayList<>();
		this.signInData = new SignInListP();
		this.controller = ControllerManager.getUserApi();
	}

	public void loadSignIns(){
		controller.getSignInList(new RequestDataCallback<SignInListP>(false,false,this)
		{
			@Override
			public void dataCallback(SignInListP signInListP)
			{
				if (checkCallbackData(signInListP,true))
					if (signInListP.getError() == 0) {
						signIns.clear();
						// The old list is emptied and then replaced by the response's list, which
						// may be null; the index helpers treat null as empty.
						signIns = signInListP.getDaily_bonus();
						signInData = signInListP;
						view.onSignInListLoaded(signInListP);
					}else {
						view.showToast(signInListP.getError_reason());
					}
			}
		});
	}

	public void signIn(){
		view.showProgress();
		controller.signIn(new RequestDataCallback<SignIn>()
		{

			@Override
			public void dataCallback(SignIn signInP)
			{
				view.requestDataFinish();
				if (checkCallbackData(signInP,true))
					if (signInP.getError() == 0) {
						// num is one-based, so num 3 reads the entry at index 2. If the list is
						// not loaded or is too short, the icon stays as the server sent it.
						if(getSignInAt(signInP.getNum()-1) != null)
						signInP.setActive_icon(getSignInAt(signInP.getNum()-1).getActive_icon());
						view.onSignInResult(signInP);
					}else {
						view.showToast(signInP.getError_reason());
					}
			}
		});
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}

	public SignIn getSignInAt(int index)
	{
		// Returns null for a null list or for any index outside 0 to size minus one.
		return signIns != null && signIns.size()>index && index >= 0? signIns.get(index) : null;
	}

	public int getSignInCount()
	{
		return signIns == null? 0:signIns.size();
	}


	public boolean isComplete()
	{
		return signInData.isIs_complete();
	}
}
