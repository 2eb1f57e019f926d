/*
 * Shows the about-me screen: app version, an update marker, service hours and phone, and links to
 * the agreement and privacy pages. After the layout loads, it writes the version and asks its
 * lazily created presenter for the update check and the channels, whose results arrive in
 * showUpdate and showChannels. Menu rows open web pages, start a manual update check or dial the
 * phone number that showChannels wrote. Three quick taps on the app icon open a reusable uid
 * dialog. A search there goes through the presenter's findUser and ends in showUser, which closes
 * the dialog and opens that user's detail.
 */
package c.m.m.aboutme;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.mysetting.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.SearchDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.Util;

public class AboutMeWidgetCMM extends BaseWidget implements AboutMeView {

    private AboutMePresenter presenter;
    private AnsenTextView statusView;

    public AboutMeWidgetCMM(Context context) {
        super(context);
    }

    public AboutMeWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutMeWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_about_me_cmm);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The label is V followed by the version name, so a version name of 2.3.1 shows V2.3.1.
        setText(R.id.tv_version, "V" + Util.getVersionName(getContext()));
        presenter.checkUpdate();
        presenter.loadChannels();
        if (statusView != null) {
            statusView.setSelected(presenter.getSessionUser().getStatus() == 5);
            if (!TextUtils.isEmpty(presenter.getSessionUser().getStatus_text())) {
                statusView.setText(presenter.getSessionUser().getStatus_text());
            }
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_version, menuClickListener);
        setViewOnClick(R.id.rl_user_agreement, menuClickListener);
        setViewOnClick(R.id.rl_privacy_policy, menuClickListener);
        setViewOnClick(R.id.rl_service_tel, menuClickListener);
        setViewOnClick(R.id.iv_app, appIconClickListener);
    }


    /**
     * One listener serves all four menu rows and branches on the clicked view id; any other id
     * does nothing.
     */
    private OnNormalClickListener menuClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_user_agreement) {
                presenter.getAppController().getRouter().openWebPage("url://m/product_channels/agree", true);
            } else if (v.getId() == R.id.rl_privacy_policy) {
                presenter.getAppController().getRouter().openWebPage("url://m/product_channels/privacy", true);
            } else if (v.getId() == R.id.rl_version) {
                // Passes true here, where the check the presenter starts on creation passes false.
                presenter.getAppController().checkUpdate(true);
            } else if (v.getId() == R.id.rl_service_tel) {
                // The number is read back from the label that showChannels filled, so before
                // channels arrive, or when the service mobile is empty, tapping the row does
                // nothing.
                String tel = ((TextView) findViewById(R.id.tv_service_tel)).getText().toString();
                if (!TextUtils.isEmpty(tel)) {
                    presenter.getDataController().callPhone(tel);
                }
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AboutMePresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUpdate(UpdateP p) {
        // The red marker shows only when the update result carries a non-empty file URL and is
        // hidden otherwise, so a later result can clear an earlier marker.
        if (!TextUtils.isEmpty(p.file_url)) {
            setVisibility(R.id.iv_new_version_red, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_new_version_red, View.GONE);
        }
    }


    @Override
    public void showChannels(ProductChannels channels) {
        setText(R.id.tv_work_time, channels.getService_time());
        setText(R.id.tv_service_tel, channels.getService_mobile());
    }

    private SearchDialog dialog;

    @Override
    public void showUser(User user) {
        // The dialog exists only after the uid dialog was opened once; a lookup made from it
        // closes it before the detail opens.
        if (dialog != null) {
            dialog.dismiss();
        }
        presenter.getDataController().showUserDetail(user.getId());
    }

    private View.OnClickListener appIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_app) {
                onAppIconTapped();
            }
        }
    };

    /**
     * Times of the last three icon taps, oldest first, taken from SystemClock.uptimeMillis.
     */
    long[] clickTimes = new long[3];

    private void onAppIconTapped() {
        // 快速连续点击3次，进入自定义UID对话框
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (clickTimes[clickTimes.length - 1] - 500)) {
            showUidDialog();
        }
    }

    private void showUidDialog() {
        // The dialog is built once and reused, so later openings keep the same listener and hint.
        if (dialog == null) {
            dialog = new SearchDialog(getContext(), new SearchDialog.SearchListener() {
                @Override
                public void onSearch(String content) {
                    // Surrounding whitespace is trimmed before the lookup; the result comes back
                    // through showUser.
                    presenter.findUser(content.trim());
                }

                @Override
                public void onTextSaved(String content) {

                }
            });
            dialog.setHintText("请输入UID");
        }
        dialog.show();
    }
}
