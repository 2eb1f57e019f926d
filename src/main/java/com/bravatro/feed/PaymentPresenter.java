/*
 * Creates a payment order for a given channel, type and id, and hands the resulting payment data
 * to a FirstRechargeView.
 */
package com.bravatro.feed;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.view.FirstRechargeView;

public class PaymentPresenter extends SessionPresenter
{

	private AppDataService controller;

	private FirstRechargeView view;
	public PaymentPresenter(FirstRechargeView view){
		this.view = view;
		this.controller = ControllerManager.getAppDataService();
	}

	public void pay(String channel,String type,String id){
		controller.createOrder(channel,type,id, new RequestDataCallback<PaymentsP>()
		{
			@Override
			public void dataCallback(PaymentsP paymentsP)
			{
				// The view's loading state ends before the response is checked, so it also ends
				// when the check fails.
				view.requestDataFinish();
				if (checkCallbackData(paymentsP,true))
					if (paymentsP.getError_code() == 0) {
						view.onPaymentsLoaded(paymentsP);
					}else {
						view.showToast(paymentsP.getError_reason());
					}
			}
		});
	}

	public void release()
	{
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}
}
