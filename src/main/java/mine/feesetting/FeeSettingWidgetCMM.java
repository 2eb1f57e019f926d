/*
 * Shows the user's fee settings: audio and video call switches, plus chat, video and audio prices
 * read from the session user. A switch toggle goes straight to the presenter. A price row tap
 * loads that type's options, which open in a picker, then a confirmation dialog, then savePrice,
 * and finally updatePriceText refreshes the label. A busy call state, checked through
 * CallDialogManager, blocks both kinds of change. onAfterCreate and addViewAction dereference the
 * switches, so they rely on onCreateContent having bound them first.
 */
package mine.feesetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.mysetting.R;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面UI
 */
public class FeeSettingWidgetCMM extends BaseWidget implements FeeSettingView {
	private FeeSettingPresenter presenter;
	/**
	 * The charm link is handled before the busy check, so it opens even during a call. The ids are
	 * distinct, so that click falls through the price branches without a match.
	 */
	private OnNormalClickListener clickListener = new OnNormalClickListener() {
		@Override
		public void onNormalClick(View v) {
			if (v.getId() == R.id.tv_how_upgrade_charm)
				presenter.getDataController().openUrl("url://m/users/level?type=charm");
			if (CallDialogManager.getInstance().showBusyToast())
				return;
			if (v.getId() == R.id.rl_chat_price) {
				presenter.loadPriceOptions("chat_price");
			} else if (v.getId() == R.id.rl_video_price) {
				presenter.loadPriceOptions("video_price");
			} else if (v.getId() == R.id.rl_audio_price) {
				presenter.loadPriceOptions("audio_price");
			}
		}
	};
	/**
	 * When a call is busy, the switch is set back to !b without firing this listener again, so no
	 * request is sent.
	 */
	private SwitchButton.OnCheckedChangeListener checkListener = new SwitchButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			if (CallDialogManager.getInstance().showBusyToast()) {
				// 忙碌时不修改，恢复开关原状态
				if (compoundButton.getId() == R.id.sb_audio_status && audioSwitch != null) {
					audioSwitch.setCheckedImmediatelyNoEvent(!b);
				} else if (compoundButton.getId() == R.id.sb_video_status && videoSwitch != null) {
					videoSwitch.setCheckedImmediatelyNoEvent(!b);
				}
				return;
			}
			if (compoundButton.getId() == R.id.sb_audio_status) {
				presenter.setAudioStatus(b);
			} else if (compoundButton.getId() == R.id.sb_video_status) {
				presenter.setVideoStatus(b);
			}
		}
	};
	private SwitchButton audioSwitch;
	private SwitchButton videoSwitch;
	
	public FeeSettingWidgetCMM(Context context) {
		super(context);
	}
	
	public FeeSettingWidgetCMM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FeeSettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_fee_setting_cmm);
		audioSwitch = (SwitchButton) findViewById(R.id.sb_audio_status);
		videoSwitch = (SwitchButton) findViewById(R.id.sb_video_status);
	}
	
	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// Initial states are set without events, and listeners are attached only in addViewAction,
		// so loading the saved values never triggers an update request.
		audioSwitch.setCheckedImmediatelyNoEvent(presenter.getSessionUser().isAudioOpen());
		videoSwitch.setCheckedImmediatelyNoEvent(presenter.getSessionUser().isVideoOpen());
		setText(R.id.tv_chat_price, presenter.getSessionUser().getChat_price_text());
		setText(R.id.tv_video_price, presenter.getSessionUser().getVideo_price_text());
		setText(R.id.tv_audio_price, presenter.getSessionUser().getAudio_price_text());
	}
	
	@Override
	protected void addViewAction() {
		audioSwitch.setOnCheckedChangeListener(checkListener);
		videoSwitch.setOnCheckedChangeListener(checkListener);
		setViewOnClick(R.id.rl_chat_price, clickListener);
		setViewOnClick(R.id.rl_audio_price, clickListener);
		setViewOnClick(R.id.rl_video_price, clickListener);
		setViewOnClick(R.id.tv_how_upgrade_charm, clickListener);
	}
	
	/**
	 * The presenter is created lazily and stored in the field that the listeners and view
	 * callbacks use.
	 */
	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new FeeSettingPresenter(this);
		}
		return presenter;
	}
	
	/**
	 * Nothing to do on success, because the switch already shows the new state.
	 */
	@Override
	public void setVideoStatusSuccess(boolean status) {
	}
	
	/**
	 * The update was refused, so the switch returns to the opposite of the requested value without
	 * triggering another request.
	 */
	@Override
	public void setVideoStatusFail(boolean status) {
		// 修改失败回调, 状态不变，手动设置回原状态
		videoSwitch.setCheckedImmediatelyNoEvent(!status);
	}
	
	@Override
	public void setAudioStatusSuccess(boolean status) {
	}
	
	@Override
	public void setAudioStatusFail(boolean status) {
		// 修改失败回调, 状态不变，手动设置回原状态
		audioSwitch.setCheckedImmediatelyNoEvent(!status);
	}
	
	@Override
	public void showPriceOptions(final String type, final List<UserOptionP.Price> prices) {
		if (prices == null) {
			return;
		}
		// 加入所有价格选项
		List<String> options = new ArrayList<>();
		// The session user's current price text for this type is used to preselect the matching
		// option. An unrecognised type keeps the empty string.
		String priceText = "";
		if ("chat_price".equals(type)) {
			priceText = presenter.getSessionUser().getChat_price_text();
		} else if ("video_price".equals(type)) {
			priceText = presenter.getSessionUser().getVideo_price_text();
		} else if ("audio_price".equals(type)) {
			priceText = presenter.getSessionUser().getAudio_price_text();
		}
		int selectedIndex = 0;
		// 找出当前选中项
		for (int i = 0; i < prices.size(); i++) {
			String _price_text = prices.get(i).getPrice_text();
			options.add(_price_text);
			// Matching is by substring, and a later match overwrites an earlier one. If no option
			// text occurs in priceText, index 0 stays selected.
			if (priceText.contains(_price_text)) {
				selectedIndex = i;
			}
		}
		// The option texts are in the same order as prices, so the index the picker returns maps
		// straight back to prices.get(index).
		SinglePicker<String> picker = new SinglePicker<>(mActivity, options);
		picker.setSelectedIndex(selectedIndex);
		picker.setLineSpaceMultiplier(3.0f);
		picker.setDividerColor(0xFFAEAEAE);
		picker.setCancelTextColor(0xFF999999);
		picker.setCancelVisible(false);
		picker.setSubmitTextColor(0xFF0071FB);
		picker.setTextColor(0xFF333333);
		picker.setTopLineVisible(true);
		picker.setTopLineColor(0xFF999999);
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
			@Override
			public void onItemPicked(int index, String item) {
				pickPrice(index, item);
			}
			
			public void pickPrice(int index, String item) {
				confirmPrice(type, prices.get(index));
			}
			
		});
		picker.show();
	}
	
	/**
	 * 二次确认弹窗
	 * @param type
	 * @param price
	 */
	private void confirmPrice(final String type, final UserOptionP.Price price) {
		String tip = "";
		String confirmContent = "";
		if (TextUtils.equals("chat_price", type)) {
			if (price.getPrice() == 0) {
				tip = "设置免费后对方主动私信没收益";
				confirmContent = "消息价格确定设置免费？";
			} else {
				confirmContent = "消息价格确定设置" + price.getPrice() + "钻石/条吗？";
			}
		} else if (TextUtils.equals("video_price", type)) {
			if (price.getPrice() == 0) {
				tip = "设置免费后对方主动视频没收益";
				confirmContent = "视频价格确定设置免费？";
			} else {
				confirmContent = "视频价格确定设置" + price.getPrice() + "钻石/分钟吗？";
			}
		} else if (TextUtils.equals("audio_price", type)) {
			if (price.getPrice() == 0) {
				tip = "设置免费后对方主动语音没收益";
				confirmContent = "语音价格确定设置免费？";
			} else {
				confirmContent = "语音价格确定设置" + price.getPrice() + "钻石/分钟吗？";
			}
		}
		GeneralDialog dialog = new GeneralDialog(mActivity, confirmContent, tip, "", new GeneralDialog.ConfirmListener() {
			@Override
			public void onConfirm(String tag, String value) {
				// Confirming is the only path that saves the price; cancelling does nothing.
				presenter.savePrice(type, price);
			}
			
			@Override
			public void onCancel(String tag) {
				
			}
		});
		dialog.setCancelText("再想想");
		dialog.show();
	}
	
	/**
	 * The label is refreshed from the user returned by the save request, not from the session
	 * user, and only for the three known types.
	 */
	@Override
	public void updatePriceText(String type, User user) {
		if ("chat_price".equals(type)) {
			setText(R.id.tv_chat_price, user.getChat_price_text());
		} else if ("audio_price".equals(type)) {
			setText(R.id.tv_audio_price, user.getAudio_price_text());
		} else if ("video_price".equals(type)) {
			setText(R.id.tv_video_price, user.getVideo_price_text());
		}
	}
	
}
