/*
 * Activity base for the fee-setting screens: it runs the parent pre-create hook first, then
 * switches off ad display.
 */
package mine.feesetting;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * Activity基础类可以在这里添加额外功能<br/>
 */
public class FeeSettingBaseActivityCMM extends BaseActivity {
	 
	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		super.onBeforeCreate(savedInstanceState);
		// 不显示广告
		setShowAd(false);
	}
	
}
