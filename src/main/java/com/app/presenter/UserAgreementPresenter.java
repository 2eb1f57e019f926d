/*
 * Fetches the user agreement and privacy policy through the app data service and hands each one to
 * the view. Replies go through checkCallbackData with checkNet true. A reply rejected there,
 * including one delivered off the main thread, gets no further handling here; a passing reply
 * reaches userAgreement or privacy on success, and otherwise a toast with the error reason.
 */
package com.app.presenter;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UserAgreement;
import com.app.view.AgreementView;
import com.app.view.BaseView;

public class UserAgreementPresenter extends SessionPresenter
{
	private AgreementView view;
    private AppDataService controller;

    public UserAgreementPresenter(AgreementView view)
	{
		this.view = view;
		controller = ControllerManager.getAppDataService();
	}

	public void requestUserAgreement()
	{
		controller.fetchUserAgreement(new RequestDataCallback<UserAgreement>()
		{
			@Override
			public void dataCallback(UserAgreement user)
			{
				onAgreementResult(user);
			}

			public void onAgreementResult(UserAgreement user)
			{
				// With checkNet true, a null reply while offline calls the view's netUnable.
				if (checkCallbackData(user, true))
				{
					if (user.isSuccess())
					{
						view.userAgreement(user);
					}
					else
						view.showToast(user.getError_reason());
				}
			}
		});
	}

	public void requestPrivacyPolicy()
	{
		controller.fetchPrivacyPolicy(new RequestDataCallback<UserAgreement>()
		{
			@Override
			public void dataCallback(UserAgreement user)
			{
				onAgreementResult(user);
			}

			public void onAgreementResult(UserAgreement user)
			{
				if (checkCallbackData(user, true))
				{
					if (user.isSuccess())
					{
						view.privacy(user);
					}
					else
						view.showToast(user.getError_reason());
				}
			}
		});
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}
}
