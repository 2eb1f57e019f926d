/*
 * Screen of privacy switches, each bound to one user field, that reads its initial states from the
 * session user and saves every toggle through EvnoVioPresenter. onCreateContent inflates the
 * layout and sets the switches, and onAfterCreate hides or shows rows based on the user.
 * addViewAction attaches one shared listener that maps each switch id to a server key. The
 * presenter answers through onSettingUpdated, which on failure resets every switch from the
 * session user.
 */
package app.evnovio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.kyleduo.switchbutton.SwitchButton;

public class EvnoVioWidgetCMM extends
        BaseWidget implements EvnoVioView {

    /**
     * Only assigned by getPresenter, so onCreateContent, onAfterCreate and the listener all need
     * getPresenter to have run first, or they hit a null presenter.
     */
    private EvnoVioPresenter presenter;

    private SwitchButton distanceSwitch;
    private SwitchButton guardianSwitch;
    private SwitchButton accessRecordSwitch;
    private SwitchButton livingEnterSwitch;
    private SwitchButton cupidSwitch;
    private SwitchButton throwBallSwitch;
    private SwitchButton rankingSwitch;


    public EvnoVioWidgetCMM(Context context) {
        super(context);
    }

    public EvnoVioWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvnoVioWidgetCMM(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_noble_setting_cmm);
        // The ids looked up here must match those tested in checkedChangeListener, or a toggle
        // reaches no saveSetting call.
        distanceSwitch = (SwitchButton) findViewById(R.id.sb_hide_distance);
        accessRecordSwitch = (SwitchButton) findViewById(R.id.sb_hide_access_record);
        cupidSwitch = (SwitchButton) findViewById(R.id.sb_hide_cupid);
        guardianSwitch = (SwitchButton) findViewById(R.id.sb_hide_guardian);
        livingEnterSwitch = (SwitchButton) findViewById(R.id.sb_hide_living_enter);
        throwBallSwitch = (SwitchButton) findViewById(R.id.sb_hide_throw_ball);
        rankingSwitch = (SwitchButton) findViewById(R.id.sb_hide_ranking);

        // A field value of 1 means checked; any other value, 0 included, leaves the switch off.
        // The same seven reads are repeated in onSettingUpdated, so a new switch must be added in
        // both places.
        User user = presenter.getSessionUser();
        distanceSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        accessRecordSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        cupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        guardianSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        livingEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
        throwBallSwitch.setCheckedImmediatelyNoEvent(user.getClose_receive_ball() == 1);
        rankingSwitch.setCheckedImmediatelyNoEvent(user.getHidden_ranking() == 1);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The cupid row is removed from the layout (GONE) when the user has free close-matching,
        // and shown otherwise.
        if (presenter.getSessionUser().isIs_free_close_matching()) {
            setVisibility(R.id.rl_hide_cupid, View.GONE);
        } else {
            setVisibility(R.id.rl_hide_cupid, View.VISIBLE);
        }

        // The throw-ball row appears only when getSex returns 1; any other value hides it.
        if (presenter.getSessionUser().getSex() == 1) {
            setVisibility(R.id.rl_throw_ball, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_throw_ball, View.GONE);
        }
    }

    @Override
    protected void addViewAction() {
        // All seven switches share one listener, which tells them apart by view id.
        distanceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        accessRecordSwitch.setOnCheckedChangeListener(checkedChangeListener);
        cupidSwitch.setOnCheckedChangeListener(checkedChangeListener);
        guardianSwitch.setOnCheckedChangeListener(checkedChangeListener);
        livingEnterSwitch.setOnCheckedChangeListener(checkedChangeListener);
        throwBallSwitch.setOnCheckedChangeListener(checkedChangeListener);
        rankingSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 保存设置
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Each id maps to the server field name passed to saveSetting, with the new checked
            // state as its value; for example turning on sb_hide_ranking calls
            // saveSetting("hidden_ranking", true). An id not listed here is ignored.
            if (buttonView.getId() == R.id.sb_hide_distance) {
                presenter.saveSetting("hidden_location", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_access_record) {
                presenter.saveSetting("hidden_visit", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_cupid) {
                presenter.saveSetting("close_chat_matching", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_guardian) {
                presenter.saveSetting("hidden_guard", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_living_enter) {
                presenter.saveSetting("hidden_enter", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_throw_ball) {
                presenter.saveSetting("close_receive_ball", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_ranking) {
                presenter.saveSetting("hidden_ranking", isChecked);
            }
        }
    };


    @Override
    public void onSettingUpdated(String key, boolean value, boolean success) {
        // Success leaves the switch as the user set it; on failure every switch is reset from
        // getSessionUser, assuming that user still holds the last saved values.
        if (success) return;
        User user = presenter.getSessionUser();
        distanceSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        accessRecordSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        cupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        guardianSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        livingEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
        throwBallSwitch.setCheckedImmediatelyNoEvent(user.getClose_receive_ball() == 1);
        rankingSwitch.setCheckedImmediatelyNoEvent(user.getHidden_ranking() == 1);
    }


    @Override
    public BasePresenter getPresenter() {
        // Created once on first call and reused afterwards, so the widget and its listeners share
        // one presenter and its session user.
        if (null == presenter) {
            presenter = new EvnoVioPresenter(this);
        }
        return presenter;
    }
}
