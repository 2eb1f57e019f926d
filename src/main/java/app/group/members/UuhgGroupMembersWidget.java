/*
 * Hosts two member tabs for one group chat, one per sex value, and a gift panel that sends a gift
 * to the members selected in the current tab. onAfterCreate builds the tabs from the GroupChat
 * param and configures the panel for a batch group-member send. addViewAction wires up clicks,
 * page changes and the send callback. Selection lives in each tab's presenter; this widget reads
 * it from the current tab to update the select-all mark and the gift button count. Tabs call back
 * through MembersWidgetView when their selection changes.
 */
package app.group.members;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.FragmentTabAdapter;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import osb.yzxo.pnckmh.R;

public class UuhgGroupMembersWidget extends BaseWidget implements MembersWidgetView {

    private MembersWidgetPresenter presenter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private List<MembersCategoryFragment> categoryFragments;
    private GiftView giftView;
    private AnsenTextView selectAllView;

    GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // After a successful send, the panel is hidden, a toast is shown and the screen
            // closes.
            giftView.setVisibility(View.GONE);
            showToast("赠送成功");
            finish();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override public void onPageSelected(int position) {
            // Each tab keeps its own select-all state, so switching pages reloads the mark and the
            // gift count from the newly shown tab.
            MembersCategoryFragment categoryFragment = categoryFragments.get(position);
            boolean selectAll = categoryFragment.isSelectAll();
            selectAllView.setSelected(selectAll);
            updateGiftText();
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    };

    public UuhgGroupMembersWidget(Context context) {
        super(context);
    }

    public UuhgGroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UuhgGroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onCreateContent() {
        loadLayout(R.layout.widget_members_pqql);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        pagerAdapter = new FragmentTabAdapter(mActivity.getSupportFragmentManager());
        selectAllView = (AnsenTextView) findViewById(R.id.tv_all_select);
        giftView = (GiftView) findViewById(R.id.giftview);
    }

    @Override protected void onAfterCreate() {
        super.onAfterCreate();

        GroupChat groupChat = (GroupChat) getParam();
        // The tabs and gift panel need the group id from the GroupChat param, so setup stops here
        // without it.
        if (groupChat == null) return;

        User user = presenter.getSessionUser();
        categoryFragments = new ArrayList<MembersCategoryFragment>();
        // Tab 0 queries sex "0" and tab 1 queries sex "1"; setParentView returns the fragment,
        // which lets it be chained here.
        categoryFragments.add(MembersCategoryFragment.newInstance(groupChat.getId(), "0").setParentView(this));
        categoryFragments.add(MembersCategoryFragment.newInstance(groupChat.getId(), "1").setParentView(this));
        pagerAdapter.addFragment(categoryFragments.get(0), "女神");
        pagerAdapter.addFragment(categoryFragments.get(1), "男神");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tabs alive, so each tab's presenter and selection survive page
        // switches.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Session users whose sex is not 0 open on the second tab, sex "1".
        if (user.getSex() != 0) {
            viewPager.setCurrentItem(1);
        }

        giftView.init(mActivity, -1, "groupmember", false);
        // The option id is the group id, and the option type marks a batch group-member send.
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        giftView.setOptionType("groupmember_batch");
    }

    @Override protected void addViewAction() {
        setViewOnClick(R.id.tv_all_select, clickListener);
        setViewOnClick(R.id.rl_send_gift, clickListener);

        viewPager.addOnPageChangeListener(pageChangeListener);
        giftView.setCallback(giftCallback);
    }

    // 全选或者发送礼物
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override public void onNormalClick(View view) {
            // Both buttons act on the tab currently shown.
            MembersCategoryFragment currentFragment = categoryFragments.get(viewPager.getCurrentItem());
            if (view.getId() == R.id.tv_all_select) {
                currentFragment.toggleSelectAll();
                updateGiftText();
                selectAllView.setSelected(currentFragment.isSelectAll());
            } else if (view.getId() == R.id.rl_send_gift) {

                List<String> selectedIds = currentFragment.getSelectedIds();
                String selectIds = joinIds(selectedIds);
                // In select-all mode the panel gets user id 0, the all flag and the tab's sex
                // instead of an id list. Otherwise the joined ids are sent and sex is cleared. For
                // example, ids "12" and "34" join to "12,34".
                if (currentFragment.isSelectAll()) {
                    giftView.setUserId(0);
                    giftView.setAll(true);
                    giftView.setLeftBottomTip("送给" + selectedIds.size() + "个人");
                    giftView.setSex(currentFragment.getSex());
                } else {
                    // An empty join means nothing is selected, so the panel is not opened.
                    if (TextUtils.isEmpty(selectIds)) {
                        showToast("请选择送礼物对象");
                        return;
                    }
                    giftView.setSex("");
                    giftView.setAll(false);
                    giftView.setSelectIds(selectIds);
                }
                // The count comes from getSelectedCount, which in select-all mode is the server
                // total rather than the number of loaded ids.
                giftView.setLeftBottomTip("送给" + currentFragment.getSelectedCount() + "个人");
                giftView.loadDataIfNeeded();
                giftView.showWithAnimation();
            }
        }
    };

    /**
     * Joins ids with commas and no trailing comma. An empty list gives "", which the send handler
     * treats as no selection.
     */
    public String joinIds(List<String> selectedIds) {
        String result = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            result += selectedIds.get(i) + (i == selectedIds.size() - 1 ? "" : ",");
        }
        return result;
    }

    @Override public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MembersWidgetPresenter(this);
        }
        return presenter;
    }

    /**
     * The gift view is released and nulled before the base teardown runs.
     */
    @Override public void onDestroy() {
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
        super.onDestroy();
    }

    /**
     * Showing the gift area also switches every tab into select mode, so rows show selection
     * marks.
     */
    public void setGiftVisible(boolean visible) {
        setVisibility(R.id.ll_gift, visible);
        setVisibility(R.id.view_send_gift, visible);

        for (int i = 0; i < categoryFragments.size(); i++) {
            MembersCategoryFragment categoryFragment = categoryFragments.get(i);
            categoryFragment.setGiftMode(visible);
        }
    }

    @Override public void clearSelectAll() {
        selectAllView.setSelected(false);
    }

    @Override public void updateGiftText() {
        MembersCategoryFragment currentFragment = categoryFragments.get(viewPager.getCurrentItem());
        // The count is appended in parentheses only when it is nonzero. For example, 3 selected
        // gives the send_gift text followed by "(3)".
        setText(R.id.tv_gift,
                getString(R.string.send_gift) + (currentFragment.getSelectedCount() == 0 ? "" : "(" + currentFragment.getSelectedCount() + ")"));
    }
}
