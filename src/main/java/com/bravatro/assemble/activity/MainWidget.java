/*
 * Builds the main screen's tab bar from the presenter's main menus. Each menu that createPage maps
 * to a fragment gets a tab index, a tab view and that fragment. selectTab shows one fragment at a
 * time in the content container by hiding and showing. A target from the launch param or from a
 * new intent either selects a menu's tab or goes to the presenter as a url. Chat messages pushed
 * through ChatView raise an unread badge on the message tab while another tab is shown.
 */
package com.bravatro.assemble.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.presenter.MainPresenter;
import com.app.view.ChatView;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

import app.DynamicTabFragment;
import app.dalvato.ChatListFragment;
import app.family.list.FamilyListFragment;
import app.yuanfen.YuanfenTabFragment;
import qen.izam.uzinmo.PersonFragment;

/**
 * The main screen: one tab per main menu of the client config (TabMenu.code names the page), each
 * showing its page. A menu whose page is not in this build gets no tab.
 */
public class MainWidget extends BaseWidget implements ChatView {

    /** The code of the chat list's menu: new chat messages count on its tab. */
    private static final String MESSAGE_CODE = "message";

    /**
     * Made in getPresenter. onAfterCreate and the other methods read this field directly, so
     * getPresenter must run first, as start and onCreateContent make sure.
     */
    private MainPresenter presenter;
    private LinearLayout tabBar;
    /**
     * Holds only the menus that got a page, in menu order. A TabMenu's index equals its position
     * here and in tabViews.
     */
    private final List<TabMenu> tabs = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    /**
     * Stays -1 until the first selectTab, which means no page is shown and none needs hiding.
     */
    private int current = -1;
    /**
     * Counts chat messages that arrived while the message tab was not current; it resets when that
     * tab is selected.
     */
    private int unread = 0;

    public MainWidget(Context context) {
        super(context);
    }

    public MainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        getPresenter();
        loadLayout(R.layout.widget_main);
        tabBar = (LinearLayout) findViewById(R.id.ll_main_tabs);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The menu map must be built here because open, onChatMessage and setUnread look menus up
        // in it.
        presenter.buildMenuMap();
        List<TabMenu> menus = presenter.getMainMenus();
        int selected = 0;
        if (menus != null) {
            for (TabMenu menu : menus) {
                Fragment fragment = createPage(menu);
                if (fragment == null) {
                    continue;
                }
                // The index comes from tabs.size() before the menu is added, so skipped menus
                // leave no gaps: if the second of three menus has no page, the third gets index 1.
                menu.setIndex(tabs.size());
                menu.setFragment(fragment);
                if (menu.isIs_select()) {
                    // When several menus are marked as selected, the last one wins; when none is,
                    // the first tab is shown.
                    selected = tabs.size();
                }
                tabs.add(menu);
                addTabView(menu);
            }
        }
        if (!tabs.isEmpty()) {
            selectTab(selected);
        }
        // This runs after the tabs exist, so a menu code in the launch param can select its tab
        // instead of the default one.
        open(getParamStr());
    }

    /**
     * The page a main menu names (the auth version's own pages where it has them), or null when
     * that page is not in this build.
     */
    protected Fragment createPage(TabMenu menu) {
        // Codes are matched exactly. An unknown code returns null, and onAfterCreate then gives
        // that menu no tab.
        boolean auth = presenter.isAuthVersion();
        if ("home".equals(menu.getCode())) {
            return auth ? new app.yuanfen.tab.YuanfenTabFragment() : new YuanfenTabFragment();
        } else if ("dynamic".equals(menu.getCode())) {
            return auth ? new app.dynamic.DynamicTabFragment() : new DynamicTabFragment();
        } else if ("mine".equals(menu.getCode())) {
            return new PersonFragment();
        } else if (MESSAGE_CODE.equals(menu.getCode())) {
            return auth ? new ChatListFragment() : new com.fenmevio.msblkn.ChatListFragment();
        } else if ("family".equals(menu.getCode())) {
            return new FamilyListFragment(true);
        }
        return null;
    }

    private void addTabView(final TabMenu menu) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tab, tabBar, false);
        ((TextView) view.findViewById(R.id.tv_tab_title)).setText(menu.getTitle());
        if (!TextUtils.isEmpty(menu.getIcon_url())) {
            imagePresenter.load(menu.getIcon_url(), (ImageView) view.findViewById(R.id.iv_tab_icon));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu's index is read at click time; onAfterCreate set it before this view
                // was made.
                selectTab(menu.getIndex());
            }
        });
        tabBar.addView(view);
        tabViews.add(view);
    }

    /**
     * Shows the page of one tab and hides the page shown before.
     */
    public void selectTab(int index) {
        // A -1 from indexOf, for a menu that has no tab, is dropped here like any other
        // out-of-range index. Selecting the current tab again does nothing.
        if (index < 0 || index >= tabs.size() || index == current) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current >= 0) {
            // The previous page is hidden, not removed, so its fragment and views keep their
            // state.
            transaction.hide(tabs.get(current).getFragment());
        }
        Fragment fragment = tabs.get(index).getFragment();
        // The first selection adds the fragment to fl_main_content, tagged with the menu code;
        // every later selection only shows it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_content, fragment, tabs.get(index).getCode());
        }
        // Committing now means the page is shown by the time current and the tab colours below are
        // updated. The commit also goes ahead after the activity has saved its state.
        transaction.commitNowAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            view.setSelected(i == index);
            ((TextView) view.findViewById(R.id.tv_tab_title)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.core_accent : R.color.core_text_secondary));
        }
        // Showing the message tab clears its badge.
        if (MESSAGE_CODE.equals(tabs.get(index).getCode())) {
            setUnread(0);
        }
    }

    public int getCurrentTab() {
        return current;
    }

    /**
     * A main menu code selects its tab; anything else is an app url and is opened.
     */
    private void open(String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        TabMenu menu = presenter.getMenuMap() == null ? null : presenter.getMenuMap().get(target);
        if (menu != null) {
            // A menu code whose menu got no tab gives -1 and selectTab ignores it; the code is
            // then not opened as a url either.
            selectTab(tabs.indexOf(menu));
        } else {
            presenter.openSchemaUrl(target);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        open(ServiceProvider.getNavigator().readIntentExtra(intent));
    }

    @Override
    public void onChatMessage(ChatMsgDM chatMsg) {
        // pushed messages arrive on the socket's thread; the badge is counted on the main thread
        post(() -> {
            TabMenu menu = presenter.getMenuMap() == null ? null : presenter.getMenuMap().get(MESSAGE_CODE);
            // A message is counted only while a tab other than the message tab is shown.
            if (menu != null && tabs.indexOf(menu) != current) {
                setUnread(unread + 1);
            }
        });
    }

    private void setUnread(int count) {
        unread = count;
        TabMenu menu = presenter.getMenuMap() == null ? null : presenter.getMenuMap().get(MESSAGE_CODE);
        int index = menu == null ? -1 : tabs.indexOf(menu);
        // When the message menu has no tab, the count is still stored, but there is no badge to
        // update.
        if (index < 0) {
            return;
        }
        TextView badge = (TextView) tabViews.get(index).findViewById(R.id.tv_tab_badge);
        // Counts above 99 show as "99+" (150 shows "99+"), and a count of 0 hides the badge.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public int getUnread() {
        return unread;
    }
}
