/*
 * Sends gifts to, and lights up medals for, the user who owns the current Medals, then reports the
 * new diamond balance to a GiftView2. setMedals must be called first, since both requests read the
 * recipient id from that field and the success path reads the medal id. Each call shows a progress
 * dialog and hides it when the response arrives. It then either passes the diamond amount with the
 * medal id to the view or shows the server's error reason.
 */
package com.bravatro.feed;

import com.app.controller.ControllerManager;
import com.app.controller.GiftApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Medals;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.bravatro.view.GiftView2;
import com.bravatro.kiwi.R;

public class GiftPresenter extends SessionPresenter
{

	private GiftApi giftController;
	private GiftView2 view;
	private UserProtocolApi controller;

	private Medals medals;


	public GiftPresenter(GiftView2 view)
	{
		this.view = view;
		giftController = ControllerManager.getGiftApi();
		controller = ControllerManager.getUserApi();
	}

	public void sendGift(Gift gift)
	{
		if(view!=null) view.showProgress(R.string.loading, false, true);
		// Only the recipient id, gift id and count carry values; the other string arguments are
		// sent empty.
		giftController.sendGiftToUser("", "", String.valueOf(medals.getUserid()), gift.getId(), gift.getNum(), "",new RequestDataCallback<Gift>()
		{
			@Override
			public void dataCallback(Gift gift)
			{
				if(view !=null) view.hideProgress();
				if ( checkCallbackData(gift, false))
					if (gift.isSuccess())
					{
						view.onDiamondsUpdated(gift.getDiamond_amount(), medals.getId());
					} else if(view!=null) view.showToast(gift.getError_reason());
			}
		});
	}

	public void lightUpMedal()
	{
		if(view!=null) view.showProgress(R.string.loading,false,true);
		MLog.d("snn"," 送给： id : "+ String.valueOf(medals.getUserid()));
		// The medal is identified by both its owner's id and its own id, each sent as a string.
		controller.lightUpMedal(String.valueOf(medals.getUserid()), String.valueOf(medals.getId()), new RequestDataCallback<GiftListP>()
		{
			@Override
			public void dataCallback(GiftListP giftListP) {
				if(view!=null) view.hideProgress();
				if (checkCallbackData(giftListP,false))
					if (giftListP.isSuccess()) {
						view.onDiamondsUpdated(giftListP.getDiamond_amount(),medals.getId());
					}else if(view !=null) view.showToast(giftListP.getError_reason());
			}
		});
	}

	public void setMedals(Medals medals)
	{
		this.medals = medals;
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}
}
