/*
 * Shows the privacy settings panel with four switches seeded from the session user, plus rows for
 * about-me and logout. A user toggle goes through one shared listener to the matching presenter
 * save. When a save fails, the presenter calls back and the widget resets the switch with the
 * no-event setter, so the reset does not start another save.
 */
package app.privacysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.kyleduo.switchbutton.SwitchButton;

public class PrivacySettingWidgetCMM extends BaseWidget implements PrivacySettingView {

    private PrivacySettingPresenter presenter;
    private SwitchButton charmSwitch;
    private SwitchButton giftSwitch;
    private SwitchButton guardSwitch;
    private SwitchButton cupidSwitch;

    /**
     * One listener serves all four switches and dispatches by view id. The charm switch maps to
     * the hidden_fraction setting, and the cupid switch to the key "close_chat_matching".
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_hide_charm) {
                presenter.saveHiddenFraction(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_gift) {
                presenter.saveHiddenGift(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_my_guard) {
                presenter.saveHiddenMyGuard(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_cupid) {
                presenter.saveSetting("close_chat_matching", isChecked);
            }
        }
    };

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View item) {
            if (item.getId() == R.id.rl_about_me) {
                presenter.getDataController().showAboutMe();
            } else if (item.getId() == R.id.tv_logout) {
                // The server logout is sent with a null callback and the local logout runs
                // straight after, without waiting for a reply.
                ControllerManager.getUserApi().logout(null);
                presenter.getDataController().logout();
            }
        }
    };

    public PrivacySettingWidgetCMM(Context context) {
        super(context);
    }

    public PrivacySettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingWidgetCMM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        this.loadLayout(R.layout.widget_privacy_setting_cmm);
        charmSwitch = (SwitchButton) this.findViewById(R.id.sb_hide_charm);
        giftSwitch = (SwitchButton) this.findViewById(R.id.sb_hide_gift);
        guardSwitch = (SwitchButton) this.findViewById(R.id.sb_hide_my_guard);
        cupidSwitch = (SwitchButton) this.findViewById(R.id.sb_hide_cupid);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The no-event setter keeps this initial state from reaching checkedListener, which would
        // otherwise send a save request for each switch.
        charmSwitch.setCheckedImmediatelyNoEvent(presenter.getSessionUser().isHiddenFraction());
        giftSwitch.setCheckedImmediatelyNoEvent(presenter.getSessionUser().isHiddenGift());
        guardSwitch.setCheckedImmediatelyNoEvent(presenter.getSessionUser().isHiddenMyGuard());
        // A close_chat_matching value of 1 means the switch is checked; any other value leaves it
        // unchecked.
        cupidSwitch.setCheckedImmediatelyNoEvent(presenter.getSessionUser().getClose_chat_matching() == 1);
        // The cupid row is shown only when the session user's isIs_free_close_matching flag is
        // set.
        if (presenter.getSessionUser().isIs_free_close_matching())
            setVisibility(R.id.rl_hide_cupid, VISIBLE);
        else
            setVisibility(R.id.rl_hide_cupid, GONE);
        // The tip is shown while the guard is not hidden; updateMyGuardTip applies the same rule
        // after a successful save.
        if (!presenter.getSessionUser().isHiddenMyGuard())
            findViewById(R.id.ll_hide_my_guard_tip).setVisibility(VISIBLE);
        else
            findViewById(R.id.ll_hide_my_guard_tip).setVisibility(GONE);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        charmSwitch.setOnCheckedChangeListener(checkedListener);
        giftSwitch.setOnCheckedChangeListener(checkedListener);
        guardSwitch.setOnCheckedChangeListener(checkedListener);
        cupidSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void revertGiftSwitch(boolean isChecked) {
        // Sets the opposite of the attempted value, without firing the listener.
        giftSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public void revertCharmSwitch(boolean isChecked) {
        charmSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public void updateMyGuardTip(boolean isChecked) {
        setVisibility(R.id.ll_hide_my_guard_tip, isChecked ? GONE : VISIBLE);
    }

    @Override
    public void revertMyGuardSwitch(boolean isChecked) {
        guardSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public void updateChatMatchingSwitch(String key, boolean isOpen, boolean isSend) {
        // Nothing changes on success. On failure the switch is reset from the session user's
        // stored close_chat_matching value rather than by negating the attempted value.
        if (isSend) return;
        User user = presenter.getSessionUser();
        cupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
    }

    @Override
    public void onHiddenGiftSaved(boolean isOpen) {
    }

    @Override
    public void onHiddenFractionSaved(boolean isOpen) {
    }


    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter lazily. The listeners and onAfterCreate use the presenter field
        // directly, so they rely on this having run first.
        if (presenter == null) {
            presenter = new PrivacySettingPresenter(this);
        }
        return presenter;
    }
}
