/*
 * Shows whether teenager mode is on and starts the password flows. After creation it reads the
 * per-user stored hash from SPManager, under the same key the password widget uses. Whether that
 * value is empty decides the icon, texts, switch state and edit-link visibility. Clicks build a
 * TeenagersForm whose mode selects the password screen's flow, then hand it to the data
 * controller.
 */
package app.module.teenagers.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.teenagers.TeenagersForm;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.util.SPManager;
import com.app.view.BaseView;
import com.module.teenages.R;

public class TeenagersStatusBaseWidgetCMM extends BaseWidget implements StatusWidgetView {

    private ImageView statusImage;
    private TextView statusTextView;
    private TextView switchView;
    private TextView editPwdView;
    protected StatusPresenter presenter;
    private StatusActivityView view = null;

    public TeenagersStatusBaseWidgetCMM(Context context) {
        super(context);
    }

    public TeenagersStatusBaseWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersStatusBaseWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.teenagers_status_widget_cmm);
        statusImage = (ImageView) findViewById(R.id.iv_teenagers_status);
        statusTextView = (TextView) findViewById(R.id.tv_teenagers_status);
        switchView = (TextView) findViewById(R.id.tv_teenagers_status_switch);
        editPwdView = (TextView) findViewById(R.id.tv_edit_pwd);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String key = presenter.getSessionUser().getId() + "teenages_pwd_key";
        String value = SPManager.getInstance().getString(key);
        // An empty or missing value means off: the switch offers opening, and the edit-password
        // link is hidden but keeps its space.
        if (TextUtils.isEmpty(value)) {//关闭状态
            statusImage.setImageResource(R.mipmap.icon_teenagers_status_no_cmm);
            statusTextView.setText(R.string.teenagers_status_no);
            switchView.setText(R.string.teenagers_status_open);
            editPwdView.setVisibility(View.INVISIBLE);
            switchView.setSelected(false);
        } else {
            statusImage.setImageResource(R.mipmap.icon_teenagers_status_yes_cmm);
            statusTextView.setText(R.string.teenagers_status_yes);
            switchView.setText(R.string.teenagers_status_close);
            editPwdView.setVisibility(View.VISIBLE);
            switchView.setSelected(true);
        }
    }

    protected View.OnClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The switch picks its flow from the same stored value: with none it uses SET_PWD to
            // create a password, otherwise CLOSE to verify and turn the mode off.
            if (v.getId() == R.id.tv_teenagers_status_switch) {
                TeenagersForm form = new TeenagersForm();
                String key = presenter.getSessionUser().getId() + "teenages_pwd_key";
                String value = SPManager.getInstance().getString(key);
                if (TextUtils.isEmpty(value)) {
                    form.setMode(TeenagersForm.MODE_SET_PWD);
                } else {
                    form.setMode(TeenagersForm.MODE_CLOSE);
                }
                presenter.getDataController().showTeenagersPassword(form);
            } else if (v.getId() == R.id.tv_edit_pwd) {
                TeenagersForm form = new TeenagersForm();
                form.setMode(TeenagersForm.MODE_VERIFY_OLD);
                presenter.getDataController().showTeenagersPassword(form);
            }
        }
    };


    /**
     * Both links share one listener, which tells them apart by view id.
     */
    @Override
    protected void addViewAction() {
        switchView.setOnClickListener(clickListener);
        editPwdView.setOnClickListener(clickListener);
    }

    @Override
    public void setWidgetView(BaseView widgetView) {
        super.setWidgetView(widgetView);
        // The given view must be a StatusActivityView, or the cast throws ClassCastException.
        view = (StatusActivityView) widgetView;
    }

    @Override
    public StatusPresenter getPresenter() {
        // Created lazily with this widget as its view; onAfterCreate and the click listener read
        // the field directly.
        if (presenter == null) {
            presenter = new StatusPresenter(this);
        }
        return presenter;
    }
}
