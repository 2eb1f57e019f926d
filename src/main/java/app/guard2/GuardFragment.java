/*
 * Shows one guard list tab: a header card for the top guard relationship and a list of users. It
 * also offers per-user actions through a menu, a confirm dialog and a gift panel. The fragment
 * sends refresh, load-more and action requests to GuardPresenter. The presenter calls back
 * onDataLoaded, showUserActions and onGuardRemove through GuardCallback. The adapter reads the
 * same presenter, so the list rows and the header always show the same loaded data. setGuardType
 * and bindTabViews must be called before the fragment is created, because guardType is passed to
 * the presenter in onBeforeCreate and the tab views are only recolored when they are set.
 */
package app.guard2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.config.ItemInfo;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

public class GuardFragment extends BaseFragment implements GuardCallback {

    /**
     * Action keys stored as each menu item's url; onItemSelected compares against them to decide
     * which request to send.
     */
    private static String deleteGuard = "delete_guard";
    private static String anonymousGuard = "anonymous_guard";
    private static String releaseGuard = "release_guard";
    private static String tailInfo = "tail_info";
    private static String upIntimacy = "up_intimacy";
    private static String releaseAnonymousGuard = "release_anonymous_guard";
    private TextView noGuardView;
    protected GridLayoutManager layoutManager;
    private ImageView backIcon;
    private GiftView giftView;
    private SlidingTabLayout tabLayout;
    private TextView emptyView;
    private GuardAdapter adapter;
    private ProgressBar progressBar;
    private TextView ratioView;
    private TextView describeView;
    private TextView guardDaysView;
    private RoundedImageView avatarView;
    private TextView nicknameView;
    private RecyclerView recyclerView;
    private ImagePresenter imageLoader;
    private SVGAImageView nameplateView;
    private AnsenTextView ageView;
    private ImageView guardBg;
    private ImageView questionIcon;
    /**
     * Either GuardInfo.MY_GUARD or GuardInfo.GUARD_ME; it picks texts, backgrounds and menu
     * entries throughout, and any other value leaves those branches unapplied.
     */
    private String guardType;
    private GuardPresenter presenter;
    private ImageView nobleIcon;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.i("shizhe", "guardType onBeforeCreate "+guardType);
        // The list type must reach the presenter before the first refresh, or it keeps its default
        // of "guard_me".
        presenter.setListType(guardType);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_guard);
        super.onCreateContent(savedInstanceState);

        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        avatarView = (RoundedImageView) findViewById(R.id.iv_guard_no1);
        guardBg = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        noGuardView = (TextView) findViewById(R.id.tv_no_guard);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ratioView = (TextView) findViewById(R.id.tv_ratio);
        describeView = (TextView) findViewById(R.id.tv_describe);
        guardDaysView = (TextView) findViewById(R.id.tv_guard_days);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        giftView = (GiftView) findViewById(R.id.giftview);
        // Set up before addViewAction attaches giftCallback to it.
        giftView.init(getActivity(), -1,null,false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Paging is started through onLoadMore, which passes through the presenter's last-page
        // check.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration
                (Util.dip2px(1.0f), 0, 0));
        // The adapter and the fragment share the presenter's user list. The presenter appends to
        // that list, and onDataLoaded only has to call notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new GuardAdapter(presenter));
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        avatarView.setOnClickListener(onClickListener);
        giftView.setCallback(giftCallback);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refreshes only when the presenter reports its data expired and the tab has just become
        // visible; it first scrolls to the top so the reloaded list is not shown mid-scroll.
        if(presenter!=null && presenter != null && presenter.isExpired() && isVisible){
            if(recyclerView != null && adapter !=null && presenter.getUsers().size()>0){
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();}
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily so the same presenter is kept across calls; the image loader, however, is
        // replaced on every call.
        if (presenter == null) {
            presenter = new GuardPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Tells the refresh layout to stop its spinner, passing whether the server reported the
        // last page.
        requestDataFinish(presenter.getListProtocol().isLastPaged());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        GuardInfo info = presenter.getGuardInfo();
        // Both "empty" tests mean no header guard and no listed users, so the tabs get the
        // dark-on-light style exactly when the empty placeholder replaces the header.
        updateTabColors(info==null&&isEmpty);
        if(info==null&&isEmpty){
            setVisibility(R.id.tv_empty, true);
            setVisibility(R.id.fragment_guard_header, false);
            Drawable drawable = null;
            // The empty text and the top drawable depend on the tab: for example MY_GUARD gets the
            // avatar background image, GUARD_ME the empty background image.
            if(TextUtils.equals(guardType,GuardInfo.MY_GUARD)){
                emptyView.setText("还没有守护的人");
                drawable = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg);
            }else if(TextUtils.equals(guardType,GuardInfo.GUARD_ME)){
                emptyView.setText("暂时没有人守护");
                drawable = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg);
            }
            if(drawable!=null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);//定义在哪个位置，就把图片放到哪个位置
            }
        }else {
            setVisibility(R.id.tv_empty, false);
            setVisibility(R.id.fragment_guard_header,true);
            bindGuardInfo(info);
        }
    }

    /**
     * Fills the header from the top guard record, or puts it into its "no guard" state when info
     * is null (a list with users but no top guard).
     */
    private void bindGuardInfo(GuardInfo info) {
        if (null != info) {
            avatarView.setVisibility(View.VISIBLE);

            if(TextUtils.equals(guardType,GuardInfo.MY_GUARD)){
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            }else if(TextUtils.equals(guardType,GuardInfo.GUARD_ME)){
                // On the guard-me tab, the "i_guard" layout is used when the top guard record's id
                // is the session user's own id; any other id gets the "other_guard" layout.
                if(info.getId() ==  presenter.getSessionUser().getId()){
                    setVisibility(R.id.ll_other_guard, View.GONE);
                    setVisibility(R.id.ll_i_guard, View.VISIBLE);
                }else{
                    setVisibility(R.id.ll_other_guard, View.VISIBLE);
                    setVisibility(R.id.ll_i_guard, View.GONE);
                }
            }

            setVisibility(R.id.ll_progress, View.VISIBLE);
            setVisibility(R.id.ll_nickname, View.VISIBLE);
            setVisibility(R.id.ll_describe, View.VISIBLE);
            setVisibility(R.id.tv_no_guard, View.GONE);
            if(TextUtils.equals(guardType,GuardInfo.MY_GUARD)){
                guardBg.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
                // The anonymous badge stays INVISIBLE rather than GONE, so the layout keeps its
                // place.
                setVisibility(R.id.iv_guard_anonymous, info.getAnonymous_status()==1?View.VISIBLE:View.INVISIBLE );
            }else if(TextUtils.equals(guardType,GuardInfo.GUARD_ME)){
                guardBg.setImageResource(R.mipmap.icon_guard_me_avatar_bg);
                setVisibility(R.id.iv_guard_tag, !TextUtils.isEmpty(info.getTag_url())?View.VISIBLE:View.INVISIBLE );
            }
            imageLoader.loadCenterInside(info.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(info.getSex()));
            nicknameView.setText(info.getNickname());
            ageView.setText(String.valueOf(info.getAge()));
            // Sex 1 selects the age badge's alternate style; any other value uses the default
            // style.
            ageView.setSelected(info.getSex() == 1, true);
            ChatUtil.showSvgaOrImage(nameplateView, info.getNameplate_url());
            if(info.isNoble() && !TextUtils.isEmpty(info.getNoble_icon_url())){
                nobleIcon.setVisibility(View.VISIBLE);
                imageLoader.load(info.getNoble_icon_url(),nobleIcon);
            }else {
                nobleIcon.setVisibility(View.GONE);
            }
            // Integer percentage, guarded against a zero or negative denominator: molecule 30 and
            // denominator 120 give 30*100/120 = 25.
            if (info.getDenominator() > 0) {
                progressBar.setProgress(info.getMolecule() * 100 / info.getDenominator());
            } else {
                progressBar.setProgress(0);
            }

            // The raw numbers are also shown as text through the guard_ratio string resource.
            ratioView.setText(getResString(R.string.guard_ratio, info.getMolecule() + "",
                    info.getDenominator() + ""));
            describeView.setText(info.getDescribe());
            guardDaysView.setText(getResString(R.string.guard_days, info.getGuard_days() + ""));
            setText(R.id.tv_guard_day_bottom,
                    info.getGuard_days() + "");
            setText(R.id.tv_intimacy, info.getIntimacy_text());
            setText(R.id.tv_guard_level,info.getDescribe());
            setText(R.id.tv_upgrade_intimacy,info.getUpgrade_score_text());
        } else {
            avatarView.setVisibility(View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);
            if(TextUtils.equals(guardType,GuardInfo.MY_GUARD)){
                noGuardView.setText("还没有守护的人");
                guardBg.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
            }else if(TextUtils.equals(guardType,GuardInfo.GUARD_ME)){
                noGuardView.setText("暂时没有人守护");
                guardBg.setImageResource(R.mipmap.icon_guard_me_empty_bg);
            }
        }
    }


    /**
     * Switches the host's tab bar, back icon and help icon between a dark style for the empty
     * state and a white style over the header image. It does nothing until bindTabViews has
     * supplied the tab layout and back icon.
     */
    public void updateTabColors(boolean isEmpty){

       if( backIcon!=null && tabLayout!=null ) {
           if(isEmpty) {
               backIcon.setImageResource(R.mipmap.icon_back_black);
               questionIcon.setImageResource(R.mipmap.icon_guard_question_empty);
               tabLayout.setTextSelectColor(0xff333333);
               tabLayout.setTextUnselectColor(0xff999999);
               tabLayout.setmIndicatorStartColor(getActivity().getResources().getColor(R.color.main_button_bg_start));
               tabLayout.setmIndicatorEndColor(getActivity().getResources().getColor(R.color.main_button_bg_end));
           }else {
               backIcon.setImageResource(R.mipmap.icon_title_back);
               questionIcon.setImageResource(R.mipmap.icon_guard_question);
               tabLayout.setTextSelectColor(0xffffffff);
               // 0xb3ffffff is white with alpha 0xb3 (179 of 255), so unselected tabs appear
               // dimmed against the header.
               tabLayout.setTextUnselectColor(0xb3ffffff);
               tabLayout.setmIndicatorStartColor(getActivity().getResources().getColor(R.color.white_normal));
               tabLayout.setmIndicatorEndColor(getActivity().getResources().getColor(R.color.white_normal));
           }
           // The color setters only store values; this call applies them to the tabs already
           // drawn.
           tabLayout.updateTabStyles();
       }
    }

    /**
     * Only the header avatar uses this listener; list rows reach showUserActions through the
     * presenter.
     */
    private OnNormalClickListener onClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_guard_no1) {
                GuardInfo no1 = presenter.getGuardInfo();
                if (no1 == null) {
                    return;
                }
                // Turns the GuardInfo into a User by serializing and parsing JSON, so only fields
                // whose JSON names match carry over; the action menu then treats the top guard
                // like any list user.
                String userString = JSON.toJSONString(no1);
                User user = JSON.parseObject(userString, User.class);
                showUserActions(user);
            }
        }
    };

    public boolean isListEmpty(){
        return presenter.isEmpty();
    }

    public boolean isDataLoaded(){
        return presenter.isLoaded();
    }

    /**
     * Builds and shows the action menu for one user. It first stores the user's id as the
     * presenter's pending value. The confirm dialog and the gift panel later read that value
     * instead of the user.
     */
    @Override
    public void showUserActions(final User user) {
        presenter.setPendingType(user.getId());
        List<ItemInfo> infos = new ArrayList<>();
        infos.add(new ItemInfo(""));
        if(TextUtils.equals(guardType,GuardInfo.MY_GUARD)){
            infos.add(new ItemInfo("提升亲密度", upIntimacy, R.color.black_color));
            infos.add(new ItemInfo("解除守护", releaseGuard, R.color.black_color));
        }else if(TextUtils.equals(guardType,GuardInfo.GUARD_ME)){
            infos.add(new ItemInfo("剔除守护", deleteGuard , R.color.black_color));
        }
        infos.add(new ItemInfo("查看资料", tailInfo  , R.color.black_color));
        // The anonymity toggle appears only on the my-guard tab for a user whose guard_status
        // equals GUARDING_KNIGHT, and its label and action follow the current anonymous_status.
        if(TextUtils.equals(guardType,GuardInfo.MY_GUARD)&&user.getGuard_status()==GuardInfo.GUARDING_KNIGHT) {
            if(user.getAnonymous_status()==1) {
                infos.add(new ItemInfo("解除匿名守护", releaseAnonymousGuard, R.color.black_color));
            }else {
                infos.add(new ItemInfo("匿名守护", anonymousGuard, R.color.black_color));
            }
        }
        // The cancel item has no action key, so selecting it matches no branch below and only
        // closes the dialog.
        infos.add(new ItemInfo(getResString(R.string.cancel)));
        SelectCategoryDialog selectDialog = new SelectCategoryDialog(getContext(),
                infos, 0,user);
        selectDialog.setListener(new SelectCategoryDialog.CategorySelectListener() {
            @Override
            public void onItemSelected(int position, ItemInfo item) {
                if(TextUtils.equals(item.getUrl(), upIntimacy)){
                    showGiftView();
                }else if(TextUtils.equals(item.getUrl(), releaseGuard)){
                    // The first remove call passes confirm 0; the server may answer that
                    // confirmation is needed, which leads to onGuardRemove.
                    presenter.removeGuard(user.getId(),"my_guard",0);
                }else if(TextUtils.equals(item.getUrl(), anonymousGuard)){
                    presenter.setAnonymousGuard(user.getId(), 1);
                }else if(TextUtils.equals(item.getUrl(), releaseAnonymousGuard)){
                    presenter.setAnonymousGuard(user.getId(), 0);
                }else if(TextUtils.equals(item.getUrl(), tailInfo)){
                    presenter.getDataController().showUserDetail(user.getId());
                }else if(TextUtils.equals(item.getUrl(), deleteGuard)){
                    presenter.removeGuard(user.getId(),"guard_me",0);
                }
            }
        });
        selectDialog.show();
    }

    @Override
    public void onGuardRemove(GuardRemove guardRemove,String type) {
        if (null != guardRemove) {
            GeneralDialog dialog = new GeneralDialog(getContext(),
                    guardRemove.getError_reason(), type,
                    dialogListener);
            dialog.show();
        }

    }

    GeneralDialog.ConfirmListener dialogListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            // Resends the removal with confirm 1 for the stored user id. If no user is pending
            // (-1), it sends nothing. The presenter resets the pending id once that confirmed
            // request is answered.
            if(presenter.getPendingType()>0) {
                presenter.removeGuard(presenter.getPendingType(), tag, 1);
            }
        }

        @Override
        public void onCancel(String tag) {

        }
    };

    public void setGuardType(String type) {
        this.guardType = type;
    }

    /**
     * Supplies views owned by the host screen, which updateTabColors recolors; without this call
     * that method does nothing.
     */
    public void bindTabViews(SlidingTabLayout tabLayout,ImageView backIcon,ImageView questionIcon){
        this.tabLayout = tabLayout;
        this.backIcon = backIcon;
        this.questionIcon=questionIcon;
    }

    public void showGiftView() {
        // Opens the gift panel for the user picked in the action menu; it needs a pending id above
        // zero, so it never opens before a user was chosen.
        if(giftView!=null && presenter.getPendingType()>0) {
            giftView.setUserId(presenter.getPendingType());
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    private GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // A sent gift can change intimacy values, so the list and header are reloaded and the
            // panel is hidden.
            presenter.refresh();
           if(giftView!=null)giftView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        // The gift view is released and cleared before the base class tears down, so later
        // callbacks see null and skip it.
        if(giftView!=null) {
            giftView.release();
            giftView = null;
        }
        super.onDestroy();
    }

}
