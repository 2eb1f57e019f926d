/*
 * Shows a group's leaderboard in a bottom sheet with fortune, charm and love tabs, backed by a
 * RankingPresenter that holds the lists and asks the group chat service for pages. A tab click or
 * reloadRanking stores the type on the presenter, clears and re-shows the views through
 * resetRanking, then requests the first page; load-more pulls later pages. Replies come back
 * through the RankingView callbacks: user pages rebuild the podium header for the first three
 * users and refresh the user list, and love pages refresh the love header and love list. Both
 * adapters are built on the presenter, and the rows change only when the presenter's lists change
 * and the adapters are notified.
 */
package app.live.ranking;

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

import osb.yzxo.pnckmh.R;

/**
 * 群排行榜弹窗：财富、魅力、爱心三个榜单
 */
public class JktyGroupRankingDialog extends BaseDialog implements OnRefreshLoadMoreListener, RankingView {

    /**
     * Header of the love list; setLoveList hands it the whole love list after each love reply.
     */
    private GroupLoveRankingHeaderView loveHeaderView;

    /**
     * Loader for the podium images; it is assigned only in getPresenter.
     */
    private ImagePresenter imageLoader;
    /**
     * Shown when the current tab's list is empty. setUserEmpty and setLoveEmpty toggle it, and
     * each ignores calls made while the other kind of tab is current.
     */
    private Group emptyGroup;
    /**
     * Outermost view. A tap on it dismisses the dialog, and onRefresh posts its delayed spinner
     * stop on it.
     */
    public View rootView;
    protected View userHeaderView;
    private TextView fortuneTab;
    private TextView charmTab;
    private TextView loveTab;
    /**
     * Fortune and charm share this list, and love uses its own list. resetRanking shows only the
     * one that matches the current type.
     */
    public SwipeRecyclerView userRecyclerView;
    public SwipeRecyclerView loveRecyclerView;
    private SmartRefreshLayout refreshLayout;
    public RankingAdapter userAdapter;
    public LoveRankingAdapter loveAdapter;

    /**
     * Podium widgets in gold, silver and bronze order stand for users 0, 1 and 2 of the
     * presenter's user list.
     */
    private Group goldMedalGroup;
    private Group silverMedalGroup;
    private Group bronzeMedalGroup;
    protected ImageView goldMedalAvatar;
    protected ImageView silverMedalAvatar;
    protected ImageView bronzeMedalAvatar;
    private LevelView goldMedalLevel;
    private LevelView silverMedalLevel;
    private LevelView bronzeMedalLevel;
    private AutoSvgaImageView goldMedalTag;
    private AutoSvgaImageView silverMedalTag;
    private AutoSvgaImageView bronzeMedalTag;
    private SVGAImageView goldMedalNameplate;
    private SVGAImageView silverMedalNameplate;
    private SVGAImageView bronzeMedalNameplate;
    protected TextView goldMedalNickname;
    protected TextView silverMedalNickname;
    protected TextView bronzeMedalNickname;
    protected TextView goldMedalCharmValue;
    protected TextView silverMedalCharmValue;
    protected TextView bronzeMedalCharmValue;
    private AnsenImageView goldMedalNoble;
    private AnsenImageView silverMedalNoble;
    private AnsenImageView bronzeMedalNoble;

    private AnsenTextView bronzeMedalAge;
    private AnsenTextView silverMedalAge;
    private AnsenTextView goldMedalAge;

    /**
     * Created lazily by getPresenter and shared with both adapters and the love header.
     */
    private RankingPresenter presenter;

    /**
     * Anchors the window to the bottom at full width and content height, and lets a back press or
     * an outside touch cancel it. initViews runs last because it needs the content view set just
     * above.
     */
    public JktyGroupRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_group_ranking_scxn);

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
     * Resets the view to the fortune ranking and requests its first page. The group's id is
     * forwarded to the presenter and used for every later request, including load-more calls.
     */
    public void reloadRanking(int groupId) {
        this.presenter.setGroupId(groupId);
        this.presenter.setRankingType(RankingPresenter.FORTUNE_TYPE);
        // resetRanking reads the ranking type set on the line above, so it must come after
        // setRankingType and before the request.
        resetRanking();
        this.presenter.requestFirstPage();
    }

    /**
     * Finds the tab, list and refresh views and gives both lists a vertical linear layout with
     * item animation off. It then builds the headers and adapters and sends every tap through
     * clickListener. It must run after setContentView.
     */
    public void initViews() {
        rootView = findViewById(R.id.rl_root);

        fortuneTab = (TextView) findViewById(R.id.tv_fortune);
        charmTab = (TextView) findViewById(R.id.tv_charm);
        loveTab = (TextView) findViewById(R.id.tv_love);

        userRecyclerView = (SwipeRecyclerView) findViewById(R.id.user_recyclerview);
        loveRecyclerView = (SwipeRecyclerView) findViewById(R.id.love_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        emptyGroup = (Group) findViewById(R.id.g_empty);

        // This dialog handles both pull-to-refresh and load-more.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setHasFixedSize(true);
        LinearLayoutManager userLayoutManager = new LinearLayoutManager(getContext());
        userRecyclerView.setLayoutManager(userLayoutManager);

        loveRecyclerView.setItemAnimator(null);
        loveRecyclerView.setHasFixedSize(true);
        LinearLayoutManager loveLayoutManager = new LinearLayoutManager(getContext());
        loveRecyclerView.setLayoutManager(loveLayoutManager);

        // The headers are inflated with the recycler views found above as their parents, so this
        // call has to come after those lookups.
        initHeaderViews();
        rootView.setOnClickListener(clickListener);
        fortuneTab.setOnClickListener(clickListener);
        charmTab.setOnClickListener(clickListener);
        loveTab.setOnClickListener(clickListener);
    }

    /**
     * Stops the pull and load-more spinners. The load-more footer switches to no-more-data when
     * the user list reply is marked last paged, and that flag is taken from the user list reply.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.finishRefresh();
        if (presenter.getUserListResponse().isLastPaged()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Asks the presenter for the next page of the current tab. If the last page is already loaded,
     * the presenter calls requestDataFinish at once instead.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.presenter.loadNextPage();
    }

    /**
     * Pull-to-refresh does not fetch anything again. It only closes the refresh header 200 ms
     * later, through a runnable posted on rootView.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                JktyGroupRankingDialog.this.refreshLayout.finishRefresh();
            }
        }, 200);
    }

    /**
     * Opens the profile of the user at pos in the presenter's list. It returns quietly on a null
     * or empty list or on a null entry. pos is 0, 1 or 2 and comes from the podium avatar taps.
     */
    private void openMedalUser(int pos) {
        List<User> list = presenter.getUsers();
        if (list == null || list.isEmpty()) {
            return;
        }
        User user = list.get(pos);
        if (user == null) {
            return;
        }
        presenter.getDataController().showUserDetail(user.getId());
    }

    /**
     * One listener serves the root, the three tabs and the three podium avatars. Each tab follows
     * the same order as reloadRanking: set the type, reset the views, then request the first page,
     * and the stored group id is kept.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_fortune) {
                presenter.setRankingType(RankingPresenter.FORTUNE_TYPE);
                resetRanking();
                presenter.requestFirstPage();
            } else if (v.getId() == R.id.tv_charm) {
                presenter.setRankingType(RankingPresenter.CHARM_TYPE);
                resetRanking();
                presenter.requestFirstPage();
            } else if (v.getId() == R.id.tv_love) {
                presenter.setRankingType(RankingPresenter.LOVE_TYPE);
                resetRanking();
                presenter.requestFirstPage();
            } else if (v.getId() == R.id.iv_gold_medal) {
                openMedalUser(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                openMedalUser(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                openMedalUser(2);
            }
        }
    };

    /**
     * Creates the presenter once and reuses it, while the image loader is built again on each
     * call. initHeaderViews passes the presenter field to the adapters and the love header, and
     * bindTopThree uses imageLoader, so both depend on this method having run first.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RankingPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }

    /**
     * Called after each user list reply. On the love tab it returns at once, so a fortune or charm
     * reply cannot change the love tab's empty state. Otherwise it sets the empty group, stops the
     * spinners by the same rule as requestDataFinish, rebuilds the podium and refreshes the list.
     */
    @Override
    public void setUserEmpty(boolean isEmpty) {
        if (RankingPresenter.LOVE_TYPE.equals(presenter.getRankingType())) {
            return;
        }
        setViewVisible(emptyGroup, isEmpty);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getUserListResponse().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        if (userRecyclerView != null) {
            bindTopThree();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Love counterpart of setUserEmpty, and ignored unless the love tab is current. It finishes
     * load-more but not pull-to-refresh, and it pushes the whole love list to the love header.
     */
    @Override
    public void setLoveEmpty(boolean isEmpty) {
        if (!RankingPresenter.LOVE_TYPE.equals(presenter.getRankingType())) {
            return;
        }
        setViewVisible(emptyGroup, isEmpty);
        if (presenter.getLoveListResponse().isLastPaged()) {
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
     * Builds the podium header for the user list and the header container for the love list, and
     * keeps a reference to every podium widget. It then adds each header and sets each adapter,
     * adding the header before calling setAdapter.
     */
    protected void initHeaderViews() {
        // Inflating with the recycler view as parent but attach=false keeps the RecyclerView
        // layout params without adding the view twice. addHeaderView adds these views as list
        // headers further down.
        userHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_group_ranking_nsww, userRecyclerView, false);

        // Only the inner love header view is kept as a field, and the container itself becomes the
        // list header.
        View loveHeaderContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_header_container_wlpv, loveRecyclerView, false);
        loveHeaderView = loveHeaderContainer.findViewById(R.id.love_ranking_header_view);
        loveHeaderView.setPresenter(presenter);

        goldMedalGroup = userHeaderView.findViewById(R.id.g_gold_medal);
        silverMedalGroup = userHeaderView.findViewById(R.id.g_silver_medal);
        bronzeMedalGroup = userHeaderView.findViewById(R.id.g_bronze_medal);

        goldMedalAvatar = userHeaderView.findViewById(R.id.iv_gold_medal);
        silverMedalAvatar = userHeaderView.findViewById(R.id.iv_silver_medal);
        bronzeMedalAvatar = userHeaderView.findViewById(R.id.iv_bronze_medal);

        goldMedalLevel = userHeaderView.findViewById(R.id.lv_gold_medal);
        silverMedalLevel = userHeaderView.findViewById(R.id.lv_silver_medal);
        bronzeMedalLevel = userHeaderView.findViewById(R.id.lv_bronze_medal);

        goldMedalTag = userHeaderView.findViewById(R.id.svga_gold_tag);
        silverMedalTag = userHeaderView.findViewById(R.id.svga_silver_tag);
        bronzeMedalTag = userHeaderView.findViewById(R.id.svga_bronze_tag);

        goldMedalNameplate = userHeaderView.findViewById(R.id.svga_gold_nameplate_tag);
        silverMedalNameplate = userHeaderView.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeMedalNameplate = userHeaderView.findViewById(R.id.svga_bronze_nameplate_tag);


        goldMedalNickname = userHeaderView.findViewById(R.id.tv_gold_medal_nickname);
        silverMedalNickname = userHeaderView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeMedalNickname = userHeaderView.findViewById(R.id.tv_bronze_medal_nickname);

        silverMedalCharmValue = (TextView) userHeaderView.findViewById(R.id.tv_silver_medal_charm_value);
        goldMedalCharmValue = (TextView) userHeaderView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeMedalCharmValue = (TextView) userHeaderView.findViewById(R.id.tv_bronze_medal_charm_value);

        goldMedalNoble = userHeaderView.findViewById(R.id.iv_gold_noble);
        silverMedalNoble = userHeaderView.findViewById(R.id.iv_silver_noble);
        bronzeMedalNoble = userHeaderView.findViewById(R.id.iv_bronze_noble);

        goldMedalAge = userHeaderView.findViewById(R.id.tv_gold_medal_age);
        silverMedalAge = userHeaderView.findViewById(R.id.tv_silver_medal_age);
        bronzeMedalAge = userHeaderView.findViewById(R.id.tv_bronze_medal_age);


        userRecyclerView.addHeaderView(userHeaderView);
        userRecyclerView.setAdapter(userAdapter = new RankingAdapter(presenter));

        loveRecyclerView.addHeaderView(loveHeaderContainer);
        loveRecyclerView.setAdapter(loveAdapter = new LoveRankingAdapter(presenter));
    }

    public void setLoveList(List<Love> loves) {
        loveHeaderView.setData(loves);
    }

    // 填充前三名（金、银、铜）的头部信息
    protected void bindTopThree() {
        // Returns without changes if the podium groups were never found.
        if (goldMedalGroup == null || silverMedalGroup == null || bronzeMedalGroup == null) {
            return;
        }
        // Every optional widget is hidden first, so a slot without a user stays hidden. For
        // example, with two users gold and silver are shown and bronze stays GONE.
        goldMedalGroup.setVisibility(View.GONE);
        silverMedalGroup.setVisibility(View.GONE);
        bronzeMedalGroup.setVisibility(View.GONE);

        goldMedalLevel.setVisibility(View.GONE);
        silverMedalLevel.setVisibility(View.GONE);
        bronzeMedalLevel.setVisibility(View.GONE);

        goldMedalNoble.setVisibility(View.GONE);
        silverMedalNoble.setVisibility(View.GONE);
        bronzeMedalNoble.setVisibility(View.GONE);

        goldMedalAge.setVisibility(View.GONE);
        silverMedalAge.setVisibility(View.GONE);
        bronzeMedalAge.setVisibility(View.GONE);

        goldMedalNameplate.setVisibility(View.GONE);
        silverMedalNameplate.setVisibility(View.GONE);
        bronzeMedalNameplate.setVisibility(View.GONE);
        // A null list leaves the whole podium hidden.
        List<User> users = presenter.getUsers();
        if (users == null) {
            return;
        }
        if (users.size() > 0) {
            goldMedalGroup.setVisibility(View.VISIBLE);
            User user = users.get(0);
            imageLoader.loadCenterInside(user.getAvatar_url(), goldMedalAvatar, R.mipmap.icon_circle_avatar_default);
            goldMedalNickname.setText(user.getNickname());
            // INVISIBLE rather than GONE keeps the value line's space when the text is empty.
            goldMedalCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldMedalCharmValue.setText(user.getRank_value_text());
            // The fortune tab shows the fortune level, and any other type, such as charm, shows
            // the charm level.
            goldMedalLevel.setLevel(TextUtils.equals(presenter.getRankingType(), RankingPresenter.FORTUNE_TYPE) ? user.getFortune_level_info() : user.getCharm_level_info());
            // clickListener maps this avatar's id to index 0 and opens that user's profile.
            goldMedalAvatar.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                goldMedalNoble.setVisibility(View.VISIBLE);
                imageLoader.load(user.getNoble_icon_url(), goldMedalNoble);
            } else {
                goldMedalNoble.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(user.getAge())) {
                goldMedalAge.setVisibility(View.VISIBLE);
                // setSelected is given the user's gender along with a fixed true flag, before the age text
                // is set.
                goldMedalAge.setSelected(user.isMan(), true);
                goldMedalAge.setText(user.getAge());
            } else {
                goldMedalAge.setVisibility(View.GONE);
            }

            // Gives the nameplate URL to ChatUtil, which draws it as an SVGA animation or as a
            // plain image.
            ChatUtil.showSvgaOrImage(goldMedalNameplate, user.getNameplate_url());
        }

        // Silver and bronze repeat the gold steps for indices 1 and 2.
        if (users.size() > 1) {
            silverMedalGroup.setVisibility(View.VISIBLE);
            User user = users.get(1);
            imageLoader.loadCenterInside(user.getAvatar_url(), silverMedalAvatar, R.mipmap.icon_circle_avatar_default);
            silverMedalNickname.setText(user.getNickname());
            silverMedalCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverMedalCharmValue.setText(user.getRank_value_text());
            silverMedalLevel.setLevel(TextUtils.equals(presenter.getRankingType(), RankingPresenter.FORTUNE_TYPE) ? user.getFortune_level_info() : user.getCharm_level_info());
            silverMedalAvatar.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                silverMedalNoble.setVisibility(View.VISIBLE);
                imageLoader.load(user.getNoble_icon_url(), silverMedalNoble);
            } else {
                silverMedalNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                silverMedalAge.setVisibility(View.VISIBLE);
                silverMedalAge.setSelected(user.isMan(), true);
                silverMedalAge.setText(user.getAge());
            } else {
                silverMedalAge.setVisibility(View.GONE);
            }

            ChatUtil.showSvgaOrImage(silverMedalNameplate, user.getNameplate_url());
        }

        if (users.size() > 2) {
            bronzeMedalGroup.setVisibility(View.VISIBLE);
            User user = users.get(2);

            imageLoader.loadCenterInside(user.getAvatar_url(), bronzeMedalAvatar, R.mipmap.icon_circle_avatar_default);
            bronzeMedalNickname.setText(user.getNickname());
            bronzeMedalCharmValue.setVisibility(!TextUtils.isEmpty(user.getRank_value_text()) ? View.VISIBLE : View.INVISIBLE);
            bronzeMedalCharmValue.setText(user.getRank_value_text());
            bronzeMedalLevel.setLevel(TextUtils.equals(presenter.getRankingType(), RankingPresenter.FORTUNE_TYPE) ? user.getFortune_level_info() : user.getCharm_level_info());
            bronzeMedalAvatar.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                bronzeMedalNoble.setVisibility(View.VISIBLE);
                imageLoader.load(user.getNoble_icon_url(), bronzeMedalNoble);
            } else {
                bronzeMedalNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                bronzeMedalAge.setVisibility(View.VISIBLE);
                bronzeMedalAge.setSelected(user.isMan(), true);
                bronzeMedalAge.setText(user.getAge());
            } else {
                bronzeMedalAge.setVisibility(View.GONE);
            }
            ChatUtil.showSvgaOrImage(bronzeMedalNameplate, user.getNameplate_url());
        }
        // The selected state is set on all three value labels, whether shown or not; a TextView
        // needs it to run a marquee ellipsize when the layout sets one.
        goldMedalCharmValue.setSelected(true);
        silverMedalCharmValue.setSelected(true);
        bronzeMedalCharmValue.setSelected(true);
    }

    /**
     * Must be called after the new ranking type is set on the presenter, because it picks the
     * selected tab and the visible list from that type.
     */
    protected void resetRanking() {
        // Clearing both lists and notifying both adapters drops the previous tab's rows before
        // the new request returns. resetNoMoreData resets the refresh layout's no-more-data state.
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
        // All tabs are deselected and both lists hidden first, and then only the ones matching the
        // current type are turned back on. Fortune and charm share the user list. A type that
        // matches none leaves both lists hidden.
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


    /**
     * Shows only the tabs the server lists, matching each tab URL by substring. A null or empty
     * list returns early and leaves the current visibility as it is. The checks run in the order
     * fortune, charm, love and stop at the first match, so a URL containing both "fortune" and
     * "love" shows only the fortune tab. Tabs with an empty URL are skipped.
     */
    @Override
    public void showTabs(List<TabMenu> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        setViewVisibility(fortuneTab, View.GONE);
        setViewVisibility(charmTab, View.GONE);
        setViewVisibility(loveTab, View.GONE);

        for (TabMenu tab : tabs) {
            if (TextUtils.isEmpty(tab.getUrl())) {
                continue;
            }
            String url = tab.getUrl();
            if (url.contains("fortune")) {
                setViewVisibility(fortuneTab, View.VISIBLE);
                continue;
            }
            if (url.contains("charm")) {
                setViewVisibility(charmTab, View.VISIBLE);
                continue;
            }
            if (url.contains("love")) {
                setViewVisibility(loveTab, View.VISIBLE);
            }
        }
    }

}
