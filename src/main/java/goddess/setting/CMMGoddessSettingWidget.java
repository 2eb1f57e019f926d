/*
 * Drives a settings screen with a do-not-disturb switch, a video price row, a cover video row, a
 * beauty setting row and a server-supplied menu list. onCreateContent seeds the switch and price
 * text from the session user, sets up the list and asks the presenter to load menus, while
 * addViewAction attaches the listeners afterwards. User actions go to GoddessSettingPresenter,
 * which sends requests and answers through the GoddessSettingView methods implemented here.
 * Turning the switch on goes through a confirmation dialog; choosing a price goes picker, then
 * confirmation, then save.
 */
package goddess.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.miteza.R;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.concurrent.ThreadPoolManager;
import com.app.dialog.GeneralDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CMMGoddessSettingWidget extends BaseWidget implements
        GoddessSettingView {

    /**
     * Created lazily by getPresenter; onCreateContent and the listeners use it directly, without a
     * null check.
     */
    protected GoddessSettingPresenter presenter;

    /**
     * Reset to false each time the confirmation dialog opens and set to true by either of its
     * buttons. The dismiss listener uses it to tell an answered dialog from one closed some other
     * way.
     */
    private boolean disturbAnswered = false;
    /**
     * Skips the adapter refresh on the first onResume, because the adapter is attached by a posted
     * task and may not exist yet.
     */
    private boolean firstResume = true;

    private RecyclerView menuList;
    private SwitchButton disturbSwitch;
    private TextView priceStateView;
    private GoddessMenuAdapter menuAdapter;

    public CMMGoddessSettingWidget(Context context) {
        super(context);
    }

    public CMMGoddessSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMGoddessSettingWidget(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_widget_goddess_setting);
        disturbSwitch = (SwitchButton) findViewById(R.id.sb_switch);
        User user = presenter.getSessionUser();
        // The no-event setter changes the state without firing the checked listener, so restoring
        // the saved status neither opens the dialog nor sends an update; the listener is attached
        // only later, in addViewAction.
        disturbSwitch.setCheckedImmediatelyNoEvent(user.getDisturb_status() == 1);
        priceStateView = (TextView) findViewById(R.id.tv_video_price_state);
        priceStateView.setText(user.getVideo_dating_price_text());
        menuList = (RecyclerView) findViewById(R.id.recyclerview);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The adapter is created and attached in a later turn of the main thread.
                // menuAdapter stays null until this runs, so showMenus checks for null.
                menuList.setAdapter(menuAdapter = new GoddessMenuAdapter(presenter));
            }
        });
        // The menus arrive asynchronously into the presenter's list. The adapter takes its count
        // from that list, so an adapter attached after the response still shows them.
        presenter.loadMenus();
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Event 26: sync the switch with the runtime user's disturb status
        if (event == 26) {
            if (disturbSwitch != null) {
                // Reads the runtime user, whose disturb status updateDisturb writes after a
                // successful response.
                disturbSwitch.setCheckedImmediatelyNoEvent(BaseRuntimeData
                        .getInstance().getUser().getDisturb_status() == 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refreshed user comes back through showUser.
        presenter.refreshUser();
        if (!firstResume) {
            // When the screen is shown again, rebinds every row so titles and sub heads are
            // re-read from the presenter's list.
            menuAdapter.notifyDataSetChanged();
        }
        firstResume = false;
    }

    @Override
    public void showMenus(List<TabMenu> menus) {
        // The argument is not read here; the adapter pulls rows from the presenter's list, which
        // loadMenus has already appended to, so a refresh is enough.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addViewAction() {
        disturbSwitch.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.rl_cover_video).setOnClickListener(clickListener);
        findViewById(R.id.rl_video_price).setOnClickListener(clickListener);
        findViewById(R.id.rl_beauty_setting).setOnClickListener(clickListener);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switching on needs confirmation first; switching off is sent to the server at once.
            if (isChecked) {
                showDisturbDialog();
            } else {
                presenter.updateDisturb(isChecked);
            }
        }
    };

    private void showDisturbDialog() {
        disturbAnswered = false;
        GeneralDialog dialog = new GeneralDialog(getContext(), getString(R.string.open_disturb_notice),
                "open_disturb", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                disturbAnswered = true;
                presenter.updateDisturb(true);
            }

            @Override
            public void onCancel(String tag) {
                disturbAnswered = true;
                // Turns the switch back off without an event, so no update request is sent.
                disturbSwitch.setCheckedImmediatelyNoEvent(false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Covers dismissals where neither button handler ran, for example closing the
                // dialog by other means, so the switch never stays on unconfirmed.
                if (!disturbAnswered) {
                    disturbSwitch.setCheckedImmediatelyNoEvent(false);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void setDisturbState(int state) {
        // 0 and 1 are the disturb_status values returned by the server; 2 is passed by the
        // presenter when the request fails or is rejected.
        if (state == 0) {
            disturbSwitch.setCheckedImmediatelyNoEvent(false);
        } else if (state == 1) {
            disturbSwitch.setCheckedImmediatelyNoEvent(true);
        } else if (state == 2) {
            // Request failed: revert the switch
            disturbSwitch.setCheckedImmediatelyNoEvent(!disturbSwitch.isChecked());
        }
    }

    @Override
    public void showPricePicker(final List<UserOptionP.Price> prices) {
        // With no option list, no picker is shown.
        if (prices == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        String currentPrice = presenter.getSessionUser().getVideo_dating_price_text();
        // Preselects the last option whose price_text occurs inside the user's current price text,
        // or index 0 if none does. For example, with option texts "2" and "20" and a current text
        // of "20/min", both match and index 1 is chosen.
        int currentIndex = 0;
        for (int i = 0; i < prices.size(); ++i) {
            final String priceText = prices.get(i).getPrice_text();
            items.add(priceText);
            if (currentPrice.contains(priceText)) {
                currentIndex = i;
            }
        }
        SinglePicker<String> picker = new SinglePicker<>(mActivity, items);
        picker.setSelectedIndex(currentIndex);
        picker.setLineSpaceMultiplier(3);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff0071fb);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The index maps straight back to prices because items was filled in the same
                // order.
                showPriceConfirm(prices.get(index));
            }
        });
        picker.show();
    }

    @Override
    public void showVideoPrice(String key, User user) {
        // The key is not used; the label comes from the user returned by the save request.
        setText(R.id.tv_video_price_state, user.getVideo_dating_price_text());
    }

    private void showPriceConfirm(final UserOptionP.Price price) {
        String content = "视频约会价格确定设置";
        String extra = "";
        // A zero price gets its own wording and an extra warning line; any other price is appended
        // with a per-minute unit.
        if (price.getPrice() == 0) {
            content += "免费？";
            extra = "设置免费后对方主动视频没收益";
        } else {
            content += price.getPrice() + "钻石/分钟吗？";
        }
        GeneralDialog dialog = new GeneralDialog(mActivity, content, extra, "",
                new GeneralDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String tag, String value) {
                        // Saved under the same key that loadPriceOptions fetched the options with.
                        presenter.savePrice("video_dating_price", price);
                    }

                    @Override
                    public void onCancel(String tag) {

                    }
                });
        dialog.setCancelText("再想想");
        dialog.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_cover_video) {
                // A cover_status of 0 shows a pending-review toast instead of opening the cover
                // video.
                if (presenter.getSessionUser().getCover_status() != 0) {
                    presenter.getDataController().showCoverVideo();
                } else {
                    showToast("封面视频审核中");
                }
            } else if (v.getId() == R.id.rl_video_price) {
                presenter.loadPriceOptions();
            } else if (v.getId() == R.id.rl_beauty_setting) {
                presenter.openBeautySetting();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on first call and returns that same instance on later calls.
        if (presenter == null) {
            presenter = new GoddessSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUser(User user) {
        if (user == null) {
            return;
        }
    }
}
