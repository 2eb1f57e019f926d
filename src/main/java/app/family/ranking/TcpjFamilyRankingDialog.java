/*
 * Shows a family's ranking in a bottom sheet with fortune, charm and love tabs. RankingPresenter
 * holds the family id, the active ranking type and the user and love lists. A tab click or
 * reloadRanking sets the type, clears the lists and visible list through resetTabs, then asks the
 * presenter for the first page. The presenter reports back through showUserEmpty or showLoveEmpty,
 * which rebind the top-three medal header or the love header and refresh the matching adapter.
 * Fortune and charm share one user list, love has its own, and both sit under one
 * SmartRefreshLayout that only the active type drives.
 */
package app.family.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.family.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.List;

/**
 * Acts as the RankingView the presenter calls back and as the pull-to-refresh and load-more
 * listener for the shared refresh layout.
 */
public class TcpjFamilyRankingDialog extends BaseDialog implements RankingView, OnRefreshLoadMoreListener {

    public View rootView;
    private TextView fortuneTab;
    private TextView charmTab;
    private TextView loveTab;
    /**
     * Shared by the fortune and charm types; resetTabs shows it only when one of those is active.
     */
    public SwipeRecyclerView userRecyclerView;
    public FamilyRankingAdapter userAdapter;
    /**
     * Shown only for the love type, so exactly one of the two lists is visible after resetTabs
     * with a known type.
     */
    public SwipeRecyclerView loveRecyclerView;
    public LoveRankingAdapter loveAdapter;

    private SmartRefreshLayout refreshLayout;
    private Group emptyGroup;

    /**
     * Created lazily in getPresenter and handed to both adapters and the love header, so all of
     * them read the same lists.
     */
    private RankingPresenter presenter;
    /**
     * Replaced with a new instance on every getPresenter call; bindMedals uses it to load avatars
     * and noble icons.
     */
    private ImagePresenter imageLoader;

    /**
     * header
     */
    private TcpjLoveRankingHeaderView loveHeaderView;

    /// / 1st
    private Group firstGroup;
    /**
     * Gold slot of the medal header, filled by bindMedals from users.get(0); the avatar's click
     * opens that user's profile.
     */
    protected ImageView firstAvatar;
    private LevelView firstLevel;
    private AutoSvgaImageView firstTag;
    private AnsenImageView firstNoble;
    protected TextView firstNickname;
    private AnsenTextView firstAge;
    protected TextView firstValue;
    private SVGAImageView idFirstNameplate;

    /// / 2nd
    private Group secondGroup;
    /**
     * Silver slot, filled from users.get(1) only when the list has at least two entries.
     */
    protected ImageView secondAvatar;
    private LevelView secondLevel;
    private AutoSvgaImageView secondTag;
    private AnsenImageView secondNoble;
    protected TextView secondNickname;
    private AnsenTextView secondAge;
    protected TextView secondValue;
    private SVGAImageView secondNameplate;

    /// / 3rd
    private Group thirdGroup;
    /**
     * Bronze slot, filled from users.get(2) only when the list has at least three entries.
     */
    protected ImageView thirdAvatar;
    private LevelView thirdLevel;
    private AutoSvgaImageView thirdTag;
    private AnsenImageView thirdNoble;
    protected TextView thirdNickname;
    private AnsenTextView thirdAge;
    protected TextView thirdValue;
    private SVGAImageView thirdNameplate;


    /**
     * Sizes the window to full width and content height and anchors it to the bottom edge, then
     * binds views. initViews must follow setContentView, because every findViewById there reads
     * the inflated layout.
     */
    public TcpjFamilyRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_family_ranking_joco);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * The family id is passed to the presenter for its requests. The ranking type is always reset
     * to fortune here, whatever tab was active before.
     */
    public void reloadRanking(int familyId) {
        presenter.setFamilyId(familyId);
        presenter.setRankingType(RankingPresenter.FORTUNE_TYPE);
        // Clears the previous family's rows and shows the fortune list before the new request, so
        // stale entries never appear under the new family.
        resetTabs();
        presenter.loadFirstPage();
    }

    /**
     * Looks up the tabs, the two lists, the refresh layout and the empty-state group, configures
     * both lists the same way, builds their headers and adapters, and attaches the shared click
     * listener.
     */
    public void initViews() {
        rootView = findViewById(R.id.rl_root);
        fortuneTab = (TextView) findViewById(R.id.tv_fortune);
        charmTab = (TextView) findViewById(R.id.tv_charm);
        loveTab = (TextView) findViewById(R.id.tv_love);
        userRecyclerView = (SwipeRecyclerView) findViewById(R.id.user_recyclerview);
        loveRecyclerView = (SwipeRecyclerView) findViewById(R.id.love_recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // With no item animator, the notifyDataSetChanged calls made after each page redraw rows
        // without change animations.
        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loveRecyclerView.setItemAnimator(null);
        loveRecyclerView.setHasFixedSize(true);
        loveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        initHeaderAndAdapters();

        // Clicking the root view dismisses the dialog; clickListener is a field initializer, so it
        // is already set when this runs from the constructor.
        rootView.setOnClickListener(clickListener);
        fortuneTab.setOnClickListener(clickListener);
        charmTab.setOnClickListener(clickListener);
        loveTab.setOnClickListener(clickListener);
    }

    @Override
    public void requestDataFinish() {
        // Ends the load-more spinner after any request. When the active list reports its last
        // page, further load-more gestures are disabled until resetTabs calls resetNoMoreData.
        super.requestDataFinish();
        // Whether more pages can be loaded is decided from the active list's paging state.
        boolean lastPaged = RankingPresenter.LOVE_TYPE.equals(presenter.getRankingType())
                ? presenter.getLoveList().isLastPaged() : presenter.getUserList().isLastPaged();
        if (lastPaged) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // The presenter decides which list's next page to fetch from its current ranking type.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // A pull-to-refresh reloads nothing; it only stops the refresh animation 200 ms later,
        // posted on the root view.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 200);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab branches set the type before calling resetTabs, because resetTabs reads the
            // type to pick the selected tab and the visible list. loadFirstPage then fetches data
            // for that type.
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_fortune) {
                presenter.setRankingType(RankingPresenter.FORTUNE_TYPE);
                resetTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.tv_charm) {
                presenter.setRankingType(RankingPresenter.CHARM_TYPE);
                resetTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.tv_love) {
                presenter.setRankingType(RankingPresenter.LOVE_TYPE);
                resetTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.iv_gold_medal) {
                openUserProfile(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                openUserProfile(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                openUserProfile(2);
            }
        }
    };

    /**
     * Looks up the ranked user at the given medal index and asks the presenter's data controller
     * to show that user's detail by id. An empty or null list, or a null entry, does nothing.
     */
    private void openUserProfile(int index) {
        List<User> userList = presenter.getUsers();
        if (userList != null && !userList.isEmpty()) {
            User client = userList.get(index);
            if (client == null) {
                return;
            }
            presenter.getDataController().showUserDetail(client.getId());
        }
    }

    @Override
    public void showTabs(List<TabMenu> tabs) {
        // A null or empty tab list returns early and leaves the current tab visibility as it was.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        // Hides all three tabs first so that only tabs named by the server list end up visible.
        // Each tab's url is matched by substring in the order fortune, charm, love, and the first
        // match wins. For example, a url containing both "charm" and "love" shows only the charm
        // tab. Entries with an empty url are skipped.
        setViewVisibility(fortuneTab, View.GONE);
        setViewVisibility(charmTab, View.GONE);
        setViewVisibility(loveTab, View.GONE);
        for (TabMenu tab : tabs) {
            if (TextUtils.isEmpty(tab.getUrl())) {
                continue;
            }
            if (tab.getUrl().contains("fortune")) {
                setViewVisibility(fortuneTab, View.VISIBLE);
            } else if (tab.getUrl().contains("charm")) {
                setViewVisibility(charmTab, View.VISIBLE);
            } else if (tab.getUrl().contains("love")) {
                setViewVisibility(loveTab, View.VISIBLE);
            }
        }
    }

    @Override
    public void showUserEmpty(boolean visible) {
        if (RankingPresenter.LOVE_TYPE.equals(presenter.getRankingType())) {
            return;
        }
        setViewVisible(emptyGroup, visible);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getUserList().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (userRecyclerView != null) {
            bindMedals();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoveEmpty(boolean visible) {
        if (!RankingPresenter.LOVE_TYPE.equals(presenter.getRankingType())) {
            return;
        }
        setViewVisible(emptyGroup, visible);
        if (presenter.getLoveList().isLastPaged()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (loveRecyclerView != null) {
            setLoveList(presenter.getLoves());
        }
        if (loveAdapter != null) {
            loveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header row added to the user list that holds the gold, silver and bronze slots bound by
     * bindMedals.
     */
    protected View medalHeaderView;

    /**
     * Both headers are inflated with their list as parent but not attached, so they get that
     * list's layout params and are then added with addHeaderView. The love header's inner view
     * receives the presenter here. The adapters are built with the presenter field, so it must
     * already be set when this runs.
     */
    protected void initHeaderAndAdapters() {
        // 排行榜上三名
        medalHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.header_family_ranking_mwlz, userRecyclerView, false);
        View rankingHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_header_container_wpgo, loveRecyclerView, false);
        loveHeaderView = (TcpjLoveRankingHeaderView) rankingHeaderView.findViewById(R.id.love_ranking_header_view);
        loveHeaderView.setPresenter(presenter);

        // Each Group toggles one whole medal slot; bindMedals hides all three and shows only the
        // slots the user list can fill.
        firstGroup = (Group) medalHeaderView.findViewById(R.id.g_gold_medal);
        secondGroup = (Group) medalHeaderView.findViewById(R.id.g_silver_medal);
        thirdGroup = (Group) medalHeaderView.findViewById(R.id.g_bronze_medal);
        // 头像
        firstAvatar = medalHeaderView.findViewById(R.id.iv_gold_medal);
        secondAvatar = medalHeaderView.findViewById(R.id.iv_silver_medal);
        thirdAvatar = medalHeaderView.findViewById(R.id.iv_bronze_medal);
        // 等级
        firstLevel = medalHeaderView.findViewById(R.id.lv_gold_medal);
        secondLevel = medalHeaderView.findViewById(R.id.lv_silver_medal);
        thirdLevel = medalHeaderView.findViewById(R.id.lv_bronze_medal);
        // 排行榜标签
        firstTag = medalHeaderView.findViewById(R.id.svga_gold_tag);
        secondTag = medalHeaderView.findViewById(R.id.svga_silver_tag);
        thirdTag = medalHeaderView.findViewById(R.id.svga_bronze_tag);
        // Nameplate views for the three slots, hidden on every bind and then handed each user's
        // nameplate url through ChatUtil.showSvgaOrImage.
        idFirstNameplate = medalHeaderView.findViewById(R.id.svga_gold_nameplate_tag);
        secondNameplate = medalHeaderView.findViewById(R.id.svga_silver_nameplate_tag);
        thirdNameplate = medalHeaderView.findViewById(R.id.svga_bronze_nameplate_tag);
        // 昵称
        firstNickname = medalHeaderView.findViewById(R.id.tv_gold_medal_nickname);
        secondNickname = medalHeaderView.findViewById(R.id.tv_silver_medal_nickname);
        thirdNickname = medalHeaderView.findViewById(R.id.tv_bronze_medal_nickname);
        // 魅力值
        secondValue = medalHeaderView.findViewById(R.id.tv_silver_medal_charm_value);
        firstValue = medalHeaderView.findViewById(R.id.tv_gold_medal_charm_value);
        thirdValue = medalHeaderView.findViewById(R.id.tv_bronze_medal_charm_value);

        firstNoble = medalHeaderView.findViewById(R.id.iv_gold_noble);
        secondNoble = medalHeaderView.findViewById(R.id.iv_silver_noble);
        thirdNoble = medalHeaderView.findViewById(R.id.iv_bronze_noble);

        firstAge = medalHeaderView.findViewById(R.id.tv_gold_medal_age);
        secondAge = medalHeaderView.findViewById(R.id.tv_silver_medal_age);
        thirdAge = medalHeaderView.findViewById(R.id.tv_bronze_medal_age);


        // Headers are added before the adapters are set, so each list shows its header above the
        // ranking rows.
        userRecyclerView.addHeaderView(medalHeaderView);
        userAdapter = new FamilyRankingAdapter(presenter);
        userRecyclerView.setAdapter(userAdapter);
        loveRecyclerView.addHeaderView(rankingHeaderView);
        loveAdapter = new LoveRankingAdapter(presenter);
        loveRecyclerView.setAdapter(loveAdapter);
    }

    /**
     * Passes the whole love list to the love header view, which also holds the presenter from
     * initHeaderAndAdapters.
     */
    public void setLoveList(List<Love> loves) {
        loveHeaderView.setData(loves);
    }

    protected void bindMedals() {
        // Does nothing until initHeaderAndAdapters has found the three slot groups.
        if (firstGroup == null || secondGroup == null || thirdGroup == null) {
            return;
        }
        // Hides every slot and its optional parts first, so no previous list's entries remain
        // visible when the new list is shorter. For example, after three users and then one, only
        // the gold slot reappears.
        firstGroup.setVisibility(View.GONE);
        secondGroup.setVisibility(View.GONE);
        thirdGroup.setVisibility(View.GONE);
        firstLevel.setVisibility(View.GONE);
        secondLevel.setVisibility(View.GONE);
        thirdLevel.setVisibility(View.GONE);
        firstNoble.setVisibility(View.GONE);
        secondNoble.setVisibility(View.GONE);
        thirdNoble.setVisibility(View.GONE);
        firstAge.setVisibility(View.GONE);
        secondAge.setVisibility(View.GONE);
        thirdAge.setVisibility(View.GONE);
        idFirstNameplate.setVisibility(View.GONE);
        secondNameplate.setVisibility(View.GONE);
        thirdNameplate.setVisibility(View.GONE);

        // A null list leaves all slots hidden. Slot n is filled only when the size exceeds n, so
        // two users show gold and silver while bronze stays hidden.
        List<User> users = presenter.getUsers();
        if (users == null) {
            return;
        }

        if (users.size() > 0) {
            firstGroup.setVisibility(View.VISIBLE);
            User user = users.get(0);
            imageLoader.loadCenterInside(user.getAvatar_url(), firstAvatar, R.mipmap.icon_circle_avatar_default);
            firstNickname.setText(user.getNickname());
            // INVISIBLE rather than GONE keeps the value's space in the layout when a user has no
            // rank text.
            firstValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            firstValue.setText(user.getRank_value_text());
            // The level badge shows fortune level info for the fortune type and charm level info
            // for any other type, which covers the charm tab.
            firstLevel.setLevel(TextUtils.equals(presenter.getRankingType(),
                    RankingPresenter.FORTUNE_TYPE) ? user.getFortune_level_info() : user.getCharm_level_info());

            firstAvatar.setOnClickListener(clickListener);

            // The noble icon is shown and loaded only for a non-empty url. Otherwise it stays
            // hidden, as the reset above already left it.
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                firstNoble.setVisibility(View.VISIBLE);
                imageLoader.load(user.getNoble_icon_url(), firstNoble);
            } else {
                firstNoble.setVisibility(View.GONE);
            }
            // The age badge appears only when the age text is non-empty, and its selected state
            // follows isMan.
            if (!TextUtils.isEmpty(user.getAge())) {
                firstAge.setVisibility(View.VISIBLE);
                firstAge.setSelected(user.isMan(), true);
                firstAge.setText(user.getAge());
            } else {
                firstAge.setVisibility(View.GONE);
            }

            ChatUtil.showSvgaOrImage(idFirstNameplate, user.getNameplate_url());

        }

        if (users.size() > 1) {
            secondGroup.setVisibility(View.VISIBLE);
            User user = users.get(1);
            imageLoader.loadCenterInside(user.getAvatar_url(), secondAvatar, R.mipmap.icon_circle_avatar_default);
            secondNickname.setText(user.getNickname());
            secondValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            secondValue.setText(user.getRank_value_text());
            // Same level rule as the gold slot: fortune info only when the active type is fortune.
            secondLevel.setLevel(TextUtils.equals(presenter.getRankingType(),
                    RankingPresenter.FORTUNE_TYPE) ? user.getFortune_level_info() : user.getCharm_level_info());
            secondAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                secondNoble.setVisibility(View.VISIBLE);
                imageLoader.load(user.getNoble_icon_url(), secondNoble);
            } else {
                secondNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                secondAge.setVisibility(View.VISIBLE);
                secondAge.setSelected(user.isMan(), true);
                secondAge.setText(user.getAge());
            } else {
                secondAge.setVisibility(View.GONE);
            }

            ChatUtil.showSvgaOrImage(secondNameplate, user.getNameplate_url());

        }
        if (users.size() > 2) {
            thirdGroup.setVisibility(View.VISIBLE);
            User user = users.get(2);
            imageLoader.loadCenterInside(user.getAvatar_url(), thirdAvatar, R.mipmap.icon_circle_avatar_default);
            thirdNickname.setText(user.getNickname());
            thirdValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            thirdValue.setText(user.getRank_value_text());
            // Same level rule as the gold slot, applied to the third-ranked user.
            thirdLevel.setLevel(TextUtils.equals(presenter.getRankingType(),
                    RankingPresenter.FORTUNE_TYPE) ? user.getFortune_level_info() : user.getCharm_level_info());
            thirdAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                thirdNoble.setVisibility(View.VISIBLE);
                imageLoader.load(user.getNoble_icon_url(), thirdNoble);
            } else {
                thirdNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                thirdAge.setVisibility(View.VISIBLE);
                thirdAge.setSelected(user.isMan(), true);
                thirdAge.setText(user.getAge());
            } else {
                thirdAge.setVisibility(View.GONE);
            }

            ChatUtil.showSvgaOrImage(thirdNameplate, user.getNameplate_url());

        }

        // The value views are marked selected on every bind, including those in slots left hidden.
        firstValue.setSelected(true);
        secondValue.setSelected(true);
        thirdValue.setSelected(true);
    }

    /**
     * Clears both presenter lists without null checks, so getLoves and getUsers must return lists.
     * resetNoMoreData re-enables load-more after a previous list reached its last page. The
     * adapters are then notified so no old rows linger.
     */
    protected void resetTabs() {
        presenter.getLoves().clear();
        presenter.getUsers().clear();
        if (refreshLayout != null) {
            refreshLayout.resetNoMoreData();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
        if (loveAdapter != null) {
            loveAdapter.notifyDataSetChanged();
        }
        // Deselects all tabs and hides both lists, then selects the tab and shows the list
        // matching the current type. An unrecognised type leaves both lists hidden and no tab
        // selected.
        fortuneTab.setSelected(false);
        charmTab.setSelected(false);
        loveTab.setSelected(false);
        if (userRecyclerView != null) {
            userRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (loveRecyclerView != null) {
            loveRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.equals(presenter.getRankingType(), RankingPresenter.FORTUNE_TYPE)) {
            fortuneTab.setSelected(true);
            if (userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getRankingType(), RankingPresenter.CHARM_TYPE)) {
            charmTab.setSelected(true);
            if (userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getRankingType(), RankingPresenter.LOVE_TYPE)) {
            loveTab.setSelected(true);
            if (loveRecyclerView != null) {
                loveRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RankingPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }

}
