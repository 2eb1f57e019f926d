/*
 * Shows a header for one guard record, a paged list of users below it and a gift panel.
 * GuardPresenter holds all data. The fragment asks it to reload on first load, on pull-to-refresh,
 * when the fragment becomes visible with expired data, and after a gift is sent; it asks for the
 * next page on load-more. When the presenter calls onDataLoaded, the list is rebound and the
 * header is redrawn from the presenter's guard info and button info. GuardListAdapter reads its
 * rows from the same presenter, so both views show one data set.
 */
package app.guard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.util.GiftComboHelper;

/**
 * 守护团界面
 * */
public class GuardFragment extends BaseFragment implements GuardView, GiftView.GiftSendCallback {

    /**
     * Created lazily in getPresenter. The same instance is handed to GuardListAdapter, which reads
     * rows and the item count straight from it.
     */
    private GuardPresenter presenter;
    private ImageView guardAvatar,backgroundView,anonymousEye,nobleIcon;
    private SVGAImageView nameplateView;
    private AnsenTextView guardButton;
    private ProgressBar progressBar;
    private TextView nicknameText,ratioText,describeText,guardDaysText,noGuardText,emptyText;
    private AnsenTextView ageText;
    protected GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private GuardListAdapter adapter;
    /**
     * Stored through setFromSource and copied into the presenter as its tag during onBeforeCreate.
     */
    private String fromSource;
    /**
     * Given to the presenter as its guard type in onBeforeCreate, and used again as the gift
     * target in showGiftPanel and onGiftSent.
     */
    private int userId;
    /**
     * Replaced with a new loader every time getPresenter runs. It loads the header avatar, guard
     * tag and noble icon.
     */
    private ImagePresenter avatarLoader;
    private GiftView giftView;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // This is the only place these values reach the presenter, so setFromSource and setUserId
        // must be called before this step runs.
        presenter.setTag(fromSource);
        presenter.setGuardType(userId);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be inflated before any findViewById lookup below, or each lookup finds
        // nothing.
        setContentView(R.layout.fragment_guard);
        super.onCreateContent(savedInstanceState);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        guardAvatar = (ImageView) findViewById(R.id.iv_guard_no1);
        anonymousEye = (ImageView) findViewById(R.id.iv_anonymous_eye);

        backgroundView = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        ageText = (AnsenTextView) findViewById(R.id.tv_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        noGuardText = (TextView) findViewById(R.id.tv_no_guard);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ratioText = (TextView)findViewById(R.id.tv_ratio);
        describeText = (TextView)findViewById(R.id.tv_describe);
        guardDaysText = (TextView)findViewById(R.id.tv_guard_days);
        guardButton = (AnsenTextView) findViewById(R.id.tv_to_guard);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.init(getActivity(), -1, null, false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the full rebinds from notifyDataSetChanged update rows in place
        // with no change animation.
        recyclerView.setItemAnimator(null);
        // 设置列表
        this.layoutManager = new GridLayoutManager(getActivity(), 1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(Util.dip2px(1), 0, 0);
        this.recyclerView.addItemDecoration(decoration);
        // The adapter gets the presenter, not a list, so a change in the presenter's users shows
        // up on the next notifyDataSetChanged.
        this.adapter = new GuardListAdapter(presenter);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The guard button and the top avatar share one listener, which branches on the clicked
        // view's id.
        guardButton.setOnClickListener(buttonClickListener);
        guardAvatar.setOnClickListener(buttonClickListener);
        giftView.setCallback(this);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The progress indicator is shown before the first request, and the reload answer arrives
        // through onDataLoaded.
        showProgress();
        presenter.reload();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // This reloads only when the fragment becomes visible and the presenter reports its data
        // as expired. If the list has rows, it scrolls to the top first, so the reloaded first
        // page is what is shown.
        if(presenter != null && presenter.isExpired() && isVisible){
            if(recyclerView != null && adapter != null && presenter.getUsers().size() > 0){
                recyclerView.scrollToPosition(0);
            }
            presenter.reload();
        }
    }

    private OnNormalClickListener buttonClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if(v.getId() == R.id.tv_to_guard){
                // With no button info from the last load, the click does nothing. Otherwise the
                // button's click URL is opened through the presenter.
                GuardListP.ButtonInfo info = presenter.getButtonInfo();
                if(info == null){
                    return;
                }
                MLog.i("guardlog","ButtonInfo.getClick_url() "+info.getClick_url());
                presenter.openWeexPage(info.getClick_url());
            }else if(v.getId() == R.id.iv_guard_no1){
                GuardInfo guardInfo = presenter.getGuardInfo();
                // A click on the avatar is ignored when there is no guard or the guard is
                // anonymous (status 1), so an anonymous guard's profile is never opened.
                if(guardInfo == null ||(guardInfo != null && guardInfo.getAnonymous_status() == 1)){
                    return;
                }
                // fastjson serializes the GuardInfo and parses it back as a User, which carries
                // over fields with matching names. openUserProfile then uses only the resulting
                // id.
                String jsonObject = com.alibaba.fastjson.JSON.toJSONString(guardInfo);
                User user = com.alibaba.fastjson.JSON.parseObject(jsonObject, User.class);
                openUserProfile(user);
            }
        }
    };

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more from SmartRefreshLayout asks the presenter for the next page; completion comes
        // back through onDataLoaded.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.reload();
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation makes repeated calls return the same presenter, which the adapter also
        // holds.
        if (presenter == null) {
            presenter = new GuardPresenter(this);
        }
        avatarLoader = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isFeed) {
        if(adapter != null){
            // The adapter exists only after onCreateContent, so this check covers data that
            // arrives before then.
            adapter.notifyDataSetChanged();
        }
        // Passes whether the guard list has reached its last page when the request finishes.
        requestDataFinish(presenter.getGuardList().isLastPaged());
        // The header stays hidden until the first data arrives.
        setVisibility(R.id.fragment_guard_header, true);
        showGuardInfo(presenter.getGuardInfo());
    }

    /**
     * 显示守护数据
     * */
    private void showGuardInfo(GuardInfo guardInfo) {
        //没有人守护
        if(guardInfo == null){
            // Empty state with no guard. The avatar is set INVISIBLE, so it keeps its space, while
            // the nickname, progress and description rows are removed and a placeholder text and
            // background are shown.
            setVisibility(guardAvatar, View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);
            setText(noGuardText, "还没有守护的人哦");
            backgroundView.setImageResource(R.mipmap.icon_guard_me_empty_bg);
        }else{
            setVisibility(guardAvatar, View.VISIBLE);
            // The session user's id is compared with the guard's id. If they match, the "i guard"
            // block is shown instead of the "other guard" block.
            if(guardInfo.getId() == presenter.getSessionUser().getId()){
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            }else{
                setVisibility(R.id.ll_other_guard, View.VISIBLE);
                setVisibility(R.id.ll_i_guard, View.GONE);
            }
            setVisibility(R.id.ll_progress, View.VISIBLE);
            setVisibility(R.id.ll_nickname, View.VISIBLE);
            setVisibility(R.id.ll_describe, View.VISIBLE);
            setVisibility(R.id.tv_no_guard, View.GONE);
            backgroundView.setImageResource(R.mipmap.icon_guard_me_avatar_bg);
            //头像
            avatarLoader.loadCenterInside(guardInfo.getAvatar_url(),
                    guardAvatar, BaseUtil.getDefaultAvatar(guardInfo.getSex()));
            //昵称
            nicknameText.setText(guardInfo.getNickname());
            // Concatenating with "" turns the int into a String, so the text overload of setText
            // is chosen.
            ageText.setText(guardInfo.getAge()+"");
            ageText.setSelected(guardInfo.getSex()==1,true);
            //铭牌
            ChatUtil.showSvgaOrImage(nameplateView, guardInfo.getNameplate_url());
            //守护者标签
            if(!TextUtils.isEmpty(guardInfo.getTag_url())){
                // The tag image is shown only when a tag URL exists, and the knight icon is the
                // loader's placeholder. Without a URL the view is INVISIBLE, so the layout keeps
                // its place.
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
                ImageView ivGuardTag = (ImageView)findViewById(R.id.iv_guard_tag);
                avatarLoader.load(guardInfo.getTag_url(), ivGuardTag, R.mipmap.icon_guard_knight);
            }else{
                setVisibility(R.id.iv_guard_tag, View.INVISIBLE);
            }

            //贵族标签
            if(guardInfo.isNoble() && !TextUtils.isEmpty(guardInfo.getNoble_icon_url())){
                // The noble icon needs both the noble flag and a non-empty icon URL; otherwise it
                // is removed from the layout.
                nobleIcon.setVisibility(View.VISIBLE);
                avatarLoader.load(guardInfo.getNoble_icon_url(), nobleIcon);
            }else{
                nobleIcon.setVisibility(View.GONE);
            }

            // The eye marker appears only for anonymous guards (status 1).
            anonymousEye.setVisibility(guardInfo.getAnonymous_status() == 1?View.VISIBLE:View.INVISIBLE);
            //进度
            if(guardInfo.getDenominator() > 0){
                // Integer percentage, multiplied before dividing. For example, molecule 3 and
                // denominator 8 give 300/8 = 37, where dividing first would give 0. A denominator
                // of zero or less shows 0 and avoids dividing by zero.
                progressBar.setProgress(guardInfo.getMolecule()*100/guardInfo.getDenominator());
            }else{
                progressBar.setProgress(0);
            }
            // The ratio text always shows the raw molecule and denominator as strings, even when
            // the bar was forced to 0.
            setText(ratioText, getResString(R.string.guard_ratio, guardInfo.getMolecule()+"", guardInfo.getDenominator()+""));
            //描述
            setText(describeText, guardInfo.getDescribe());
            if(guardInfo.getGuard_days() <= 0 && TextUtils.isEmpty(guardInfo.getDescribe())){
                // The describe row, made visible a few lines above, is hidden again when there are
                // no guard days and no description.
                setVisibility(R.id.ll_describe, View.GONE);
            }
            //守护天数
            setText(guardDaysText, getResString(R.string.guard_days, guardInfo.getGuard_days()+""));
            //守护天数
            setText(R.id.tv_guard_day_bottom, guardInfo.getGuard_days()+"");
            setText(R.id.tv_intimacy, guardInfo.getIntimacy_text());
            // The level view shows the same describe text as the describe row.
            setText(R.id.tv_guard_level, guardInfo.getDescribe());
            setText(R.id.tv_upgrade_intimacy, guardInfo.getUpgrade_score_text());
        }

        // The button runs after both branches, so it is updated even in the empty state. It is
        // hidden when there is no button info or its title is empty.
        GuardListP.ButtonInfo buttonInfo = presenter.getButtonInfo();
        //按钮
        if(buttonInfo == null || TextUtils.isEmpty(buttonInfo.getTitle())){
            setVisibility(guardButton, View.GONE);
        }else{
            setVisibility(guardButton, View.VISIBLE);
            setText(guardButton, buttonInfo.getTitle());
        }
    }

    /**
     * 打开个人资料页
     * */
    @Override
    public void openUserProfile(User user) {
        presenter.getDataController().showUserDetail(user.getId());
    }

    public void setFromSource(String fromSource){
        this.fromSource = fromSource;
    }

    public void setUserId(int userId){
        this.userId = userId;
    }

    @Override
    public void showGiftPanel() {
        //送礼物
        if(giftView != null){
            // The gift panel targets the userId from setUserId and loads its data only if it needs
            // to before animating in.
            giftView.setUserId(userId);
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    @Override
    public void onDestroy() {
        if(giftView != null){
            // The gift view is released and set to null before the base teardown, and
            // showGiftPanel checks for null, so it is not used afterwards.
            giftView.release();
            giftView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGiftSent(Gift gift) {
        // After a gift is sent, the panel is hidden, the combo display runs for the same userId,
        // and the screen reloads so the header and list are fetched again.
        giftView.setVisibility(View.GONE);
        GiftComboHelper.showGiftCombo(gift, null, null, userId);
        presenter.reload();
    }

    private GiftComboView.GiftComboListener comboCallback = new GiftComboView.GiftComboListener() {
        @Override
        public void onFinish() {
            presenter.reload();
        }
    };
}
