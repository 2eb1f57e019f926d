/*
 * Screen with three notification switches that load their states from the session user and save
 * each toggle through NotificationSettingPresenter. onCreateContent finds the switches, and
 * onAfterCreate fills them and the help text. addViewAction wires the row clicks and the shared
 * change listener. On a failed save the presenter calls onSettingReverted, which flips only the
 * affected switch back.
 */
package app.notificationsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.dorderix.pusher.util.RomUtil;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationSettingWidgetCMM extends
        BaseWidget implements NotificationSettingView {


    /**
     * Only set by getPresenter, which must run before onAfterCreate reads the session user through
     * it.
     */
    private NotificationSettingPresenter presenter;

    private SwitchButton receiveSwitch;
    private SwitchButton shakeSwitch;
    private SwitchButton voiceSwitch;

    public NotificationSettingWidgetCMM(Context context) {
        super(context);
    }

    public NotificationSettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSettingWidgetCMM(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting_cmm);
        receiveSwitch = (SwitchButton) findViewById(R.id.sb_receive_notification);
        shakeSwitch = (SwitchButton) findViewById(R.id.sb_shake_notification);
        voiceSwitch = (SwitchButton) findViewById(R.id.sb_voice_notification);

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User user = presenter.getSessionUser();
        // A status of 1 means on; any other value shows the switch off.
        receiveSwitch.setCheckedImmediatelyNoEvent(user.getBackend_notify_status() == 1);
        shakeSwitch.setCheckedImmediatelyNoEvent(user.getNotify_vibration_status() == 1);
        voiceSwitch.setCheckedImmediatelyNoEvent(user.getNotify_sound_status() == 1);
        // The help text starts with the ROM name from RomUtil, followed by the tip string.
        setText(R.id.tv_help_notification, RomUtil.getRomName() + getString(R.string.notification_setting_tip));
    }

    @Override
    protected void addViewAction() {
        // All four rows share clickListener; the setting changes themselves come from the
        // switches' own change listener below.
        setViewOnClick(R.id.rl_receive_notification, clickListener);
        setViewOnClick(R.id.rl_shake_notification, clickListener);
        setViewOnClick(R.id.rl_voice_notification, clickListener);
        setViewOnClick(R.id.rl_help_notification, clickListener);
        receiveSwitch.setOnCheckedChangeListener(checkedChangeListener);
        shakeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        voiceSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 打开通知帮助页面
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Only the help row has an action; clicks on the other rows do nothing in this
            // listener.
            if (v.getId() == R.id.rl_help_notification) {
                presenter.getDataController().openUrl("url://m/product_channels/use_skills", true);
            }
        }
    };

    /**
     * 保存设置
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            // Maps each switch id to the server field saved for it; the value sent is the new
            // checked state.
            if (buttonView.getId() == R.id.sb_receive_notification) {
                presenter.saveSetting("backend_notify_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_shake_notification) {
                presenter.saveSetting("notify_vibration_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_voice_notification) {
                presenter.saveSetting("notify_sound_status", isChecked);
            }
        }
    };

    /**
     * The switch already shows the saved state, so nothing is updated here.
     */
    @Override
    public void onSettingSaved(String key, boolean value) {

    }

    @Override
    public void onSettingReverted(String key, boolean value) {
        // Sets the switch to the opposite of the value that failed to save, which is its state
        // before the toggle; for example a failed notify_sound_status=true leaves voiceSwitch off.
        // Unknown keys change nothing.
        if ("backend_notify_status".equals(key)) {
            receiveSwitch.setCheckedImmediatelyNoEvent(!value);
        } else if ("notify_vibration_status".equals(key)) {
            shakeSwitch.setCheckedImmediatelyNoEvent(!value);
        } else if ("notify_sound_status".equals(key)) {
            voiceSwitch.setCheckedImmediatelyNoEvent(!value);
        }
    }


    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first call and reused afterwards.
        if (null == presenter) {
            presenter = new NotificationSettingPresenter(this);
        }
        return presenter;
    }


}
