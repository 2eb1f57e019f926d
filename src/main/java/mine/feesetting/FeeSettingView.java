/*
 * Callbacks the fee-setting presenter calls to report switch updates, offer price choices and
 * refresh a price label; the status callbacks receive the value that was requested.
 */
package mine.feesetting;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

import java.util.List;

/**
 * 收费设置界面UI
 */
public interface FeeSettingView extends BaseView {
	
	void setVideoStatusSuccess(boolean checked);
	
	void setVideoStatusFail(boolean checked);
	
	void setAudioStatusSuccess(boolean checked);
	
	void setAudioStatusFail(boolean checked);
	
	void showPriceOptions(String type, List<UserOptionP.Price> options);
	
	void updatePriceText(String type, User user);
}
