/*
 * Runs the detail screen for one dynamic post. It reads a UserForm parameter for the post id, has
 * the presenter load the post into a single-column RecyclerView, and shows two
 * DynamicCommentFragment pages (comments and likes) in a tabbed ViewPager. The replyComment and
 * commentPosition fields are shared by the tap handlers, the pop-up menus and the ChatInput2 send
 * callback, so together they decide what a send or delete acts on. Every pop-up menu routes
 * through one listener that branches on each item's url key. EventBus is registered at creation
 * and unregistered in onDestroy, and the value 18 is both posted and received here.
 */
package app.dynamicdetail2;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.FragmentTabAdapter;
import com.app.activity.BaseWidget;
import com.app.config.ItemInfo;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.module.dynamiclist.R;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.util.GiftComboHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements DynamicDetailView to take results from DynamicDetailPresenter and CommentListener to
 * take taps and counts from the two fragments.
 */
public class CMMDynamicDetailWidget extends BaseWidget implements DynamicDetailView,
        DynamicCommentFragment.CommentListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ChatInput2 chatInput;
    private AppBarLayout appBarLayout;
    private Dynamic dynamic;
    /**
     * Holds the adapter position of the last long-pressed comment and is passed to deleteComment.
     * It goes back to -1 once a removal is reported.
     */
    private int commentPosition = -1;
    private String dynamicId;
    private DynamicCommentFragment commentFragment;
    private DynamicCommentFragment likeFragment;
    private DynamicListAdapter commentAdapter;
    /**
     * Sets the target of the next send. Null means a top-level comment. It is set by showReplyBox
     * and cleared after a comment is added, after a removal, or when the panels close with an
     * empty input.
     */
    private DynamicComment replyComment;
    protected FragmentTabAdapter pagerAdapter;
    private DynamicDetailPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Copied from the form in initData and read in onAfterCreate to decide whether the keyboard
     * opens by itself.
     */
    private boolean showSoftInputOnStart = false;
    private GiftView giftView;

    public CMMDynamicDetailWidget(Context context) {
        super(context);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // Views are looked up before initData runs because initData configures the pager, tabs and
        // gift view. The register call here pairs with the unregister call in onDestroy.
        loadLayout(R.layout.cmm_widget_dynamic_detail);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled. onRefresh reloads the post and both pages, and
        // requestDataFinish stops the spinner.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        giftView = (GiftView) findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initData();
    }

    public void initData() {
        UserForm form = null;
        // The cast throws if the parameter is not a UserForm. That case, any other Throwable, and
        // a null form each end the screen before any view is configured.
        try {
            form = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable e) {
            finish();
            return;
        }
        if (form == null) {
            finish();
            return;
        }
        dynamicId = form.dynamicid;
        showSoftInputOnStart = form.isNeedStartShowSofterInput;
        // The id is set on the presenter before the first loadDynamic call. The same id is also
        // passed to both fragments below.
        presenter.setDynamicId(dynamicId);
        presenter.loadDynamic();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With the item animator set to null, the notifyItemChanged calls in showCommentList
        // redraw the row without the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(commentAdapter = new DynamicListAdapter(getContext(), presenter));
        // The null checks keep the fragments from being rebuilt if initData runs again. Type 1 is
        // the comment list and type 2 is the like list, which matches the index test in
        // onCommentCountChanged.
        if (commentFragment == null) {
            commentFragment = new DynamicCommentFragment();
            commentFragment.setupComments(1, dynamicId, this);
        }
        if (likeFragment == null) {
            likeFragment = new DynamicCommentFragment();
            likeFragment.setupComments(2, dynamicId, this);
        }
        // Titles are added in the order comments then likes, so tab 0 and tab 1 line up with the
        // getTitleView indexes used in onCommentCountChanged.
        pagerAdapter = new FragmentTabAdapter(this.mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentFragment, "评论");
        pagerAdapter.addFragment(likeFragment, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive, so counts and refreshes reach the page that is
        // not showing.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        /**初始化礼物**/
        giftView.init(mActivity, -1, null, false);
        // Gift send events go to giftCallback, which relies on the dynamic stored by
        // showGiftPanel.
        giftView.setCallback(giftCallback);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, topBarClickListener);
        setViewOnClick(R.id.view_top_right, topBarClickListener);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
    }
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        // The 500 ms delay lets the screen finish laying out before switchToKeyboard is called.
        if (chatInput != null && showSoftInputOnStart) {
            postDelayed(() -> showInputOnStart(), 500L);
        }
    }
    private void showInputOnStart() {
        this.chatInput.switchToKeyboard();
    }

    @Override
    public void onCommentCountChanged(int count, int index) {
        String h;
        TextView tabView;
        // Index 1 updates the first tab and any other index updates the second. For example, count
        // 5 and index 1 give "评论(5)". The span runs from h.length() = 2 to the end, so only "(5)"
        // is drawn at 12sp.
        if (index == 1) {
            tabView = tabLayout.getTitleView(0);
            h = "评论";
        } else {
            tabView = tabLayout.getTitleView(1);
            h = "点赞";
        }
        SpannableString ss = new SpannableString(h + "(" + count + ")");
        ss.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)), h.length(),
                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabView.setText(ss);
    }

    @Override
    public void onCommentClick(int pos) {
        showReplyBox(null);
    }

    @Override
    public void onCommentTapped(DynamicComment comment, int pos) {
        // When users tap their own comment, the box opens as a plain comment instead of a reply to
        // themselves.
        if (comment.getUser_id() == presenter.getSessionUser().getId()) {
            showReplyBox(null);
            return;
        }
        showReplyBox(comment);
    }

    @Override
    public void onCommentLongPressed(DynamicComment comment, int pos) {
        commentPosition = pos;
        showCommentActions(comment);
    }

    public void showReplyBox(DynamicComment comment) {
        if (chatInput != null) {
            // If a panel is already open, the tap only closes it and returns, leaving replyComment
            // and the draft untouched.
            if (chatInput.isPanelShowing()) {
                chatInput.hideInputPanels();
                return;
            }
        }
        replyComment = comment;
        if (chatInput != null) {
            chatInput.setContent("");
        }
        // The keyboard opens after 300 ms, while the hint below is set at once. chatInput is used
        // without a null check from this point on.
        postDelayed(() -> showChatKeyboard(), 300);
        if (comment != null) {
            chatInput.setHint("回复@" + comment.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    private void showChatKeyboard() {
        chatInput.switchToKeyboard();
    }

    /**
     * Shared by both top-bar views. onTopBarClick tells them apart by view id.
     */
    private View.OnClickListener topBarClickListener = v -> onTopBarClick(v);

    private void onTopBarClick(View v) {
        if (v.getId() == R.id.view_top_right) {
            showDynamicMenu();
        } else if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void showCommentList(boolean loadSuccess, int i) {
        if (commentAdapter == null) return;
        // -1 and -2 ask for a full refresh. Any other value is treated as a single adapter
        // position.
        if (i == -1 || i == -2) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.notifyItemChanged(i);
        }
        // A limit is applied only when the post gives a positive comment length. Otherwise the
        // input keeps its current limit.
        if (presenter.getCurrentDynamic().getComment_length() > 0) {
            chatInput.setMaxLength(presenter.getCurrentDynamic().getComment_length());
        }
        // The top-right menu is made visible only when the viewer is not the post's author.
        // Nothing here hides it again.
        if (presenter.getSessionUser().getId() != presenter.getCurrentDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer type) {
        // The value 18 is posted by addComment and onCommentRemoved. Because this widget is
        // registered, its own posts also arrive here and cause the post state to be refreshed and
        // the list redrawn.
        if (type == 18 && commentAdapter != null) {
            presenter.refreshDynamicState();
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching the widget while the gift view and the
        // adapter's player are being released.
        EventBus.getDefault().unregister(this);
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (commentAdapter != null) {
            commentAdapter.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onLikeStateChanged(boolean loadSuccess, int position) {
        if (this.recyclerView == null || this.recyclerView.getLayoutManager() == null) {
            return;
        }
        // findViewByPosition returns null for rows that are not laid out, so no animation plays
        // when the post has scrolled off screen.
        View itemView = this.recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) itemView.findViewById(R.id.svga_accost);
        AnsenTextView tvAccostAni = (AnsenTextView) itemView.findViewById(R.id.iv_svga_container);
        // The view stays unselected while the one-loop animation plays, and onFinished selects it.
        tvAccostAni.setSelected(false);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                tvAccostAni.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.setSource("svag_dynamic_accost.svga");
    }

    @Override
    public void onCommentLikeChanged(boolean loadSuccess, int position) {
        if (this.recyclerView == null) {
            return;
        }

        View itemView = this.recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) itemView.findViewById(R.id.svga_like);
        AnsenImageView ivLike = (AnsenImageView) itemView.findViewById(R.id.iv_like);
        AnsenTextView likeCount = (AnsenTextView) itemView.findViewById(R.id.tv_like);
        // The count is refreshed from the presenter's item at the same position. The like icon is
        // hidden while the one-loop animation plays, then shown again as selected in onFinished.
        likeCount.setText(presenter.getDynamic(position).getLike_num());
        ivLike.setSelected(false);
        ivLike.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                ivLike.setVisibility(View.VISIBLE);
                ivLike.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.setSource("svag_dynamic_like.svga");
    }

    @Override
    public void onDynamicDeleted() {
        // Closes the host activity directly when the presenter reports the post as deleted.
        getActivity().finish();
    }

    @Override
    public void addComment(DynamicComment comment) {
        // Resets the input to a fresh top-level comment before showing the new comment. It clears
        // the text, hint, panels and reply target, then scrolls to the comments.
        chatInput.setContent("");
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.hideInputPanels();
        scrollToTopDelayed();
        replyComment = null;
        if (commentFragment != null) {
            commentFragment.addComment(comment);
        }
        // Tells other subscribers, including this widget, that the comment state changed.
        EventBus.getDefault().post(18);
    }

    protected void scrollToTopDelayed() {
        postDelayed(() -> scrollToTop(), 300);
    }

    private void scrollToTop() {
        // Switches to the comments tab and collapses the app bar, so the newly added comment comes
        // into view after the 300 ms delay.
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.setCurrentTab(0);
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public void onCommentRemoved(int position) {
        if (commentFragment != null) {
            commentFragment.onCommentRemoved(position);
        }
        // Clearing both the reply target and the stored position keeps the next send or delete
        // from acting on the removed comment.
        replyComment = null;
        commentPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void refreshComments() {
        // Only the likes page is refreshed here. The comments page is updated through addComment
        // and onCommentRemoved.
        if (this.likeFragment != null) {
            this.likeFragment.refreshComments();
        }
    }

    @Override
    public void showDynamic(Dynamic dynamic) {
        if (likeFragment != null) {
            likeFragment.showDynamic(dynamic);
        }
        if (commentFragment != null) {
            commentFragment.showDynamic(dynamic);
        }
    }

    /**
     * Dispatches on each item's url key. The "cancle" key used by the cancel entries matches no
     * branch, so choosing cancel does nothing here. Comment-level entries carry their comment as
     * the payload.
     */
    private SelectCategoryDialog.CategorySelectListener menuListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo item) {
            if (TextUtils.equals(item.getUrl(), "report")) {
                presenter.getDataController().showReportUser(
                        presenter.getCurrentDynamic().getUser().getId());
            } else if (TextUtils.equals(item.getUrl(), "change_black")) {
                presenter.toggleBlock(presenter.getCurrentDynamic().getUser());
            }  else if (TextUtils.equals(item.getUrl(), "change_follow")) {
                presenter.toggleFollow(presenter.getCurrentDynamic().getUser());
            } else if (TextUtils.equals(item.getUrl(), "look_person_info")) {
                presenter.getDataController().showUserDetail(
                        presenter.getCurrentDynamic().getUser().getId());
            } else if (TextUtils.equals(item.getUrl(), "dynamic_reply")) {
                DynamicComment comment = (DynamicComment) item.getPayload();
                showReplyBox(comment);
            } else if (TextUtils.equals(item.getUrl(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) item.getPayload();
                // Uses the position from the last long press, so it depends on
                // onCommentLongPressed having run before the menu opened.
                presenter.deleteComment(comment.getId(), commentPosition);
            } else if (TextUtils.equals(item.getUrl(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) item.getPayload();
                presenter.reportComment(comment);
            } else if (TextUtils.equals(item.getUrl(), "dynamic_report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(item.getUrl(), "dynamic_copy")) {
                showToast("复制成功");
                ChatUtil.copyToClipboard(presenter.getCurrentDynamic().getContent());
            }
        }
    };

    public void showDynamicMenu() {
        List<ItemInfo> infos = new ArrayList<>();
        // The follow and block labels flip with the author's current state. Choosing them calls
        // toggleFollow or toggleBlock on that same user.
        infos.add(new ItemInfo(getString(presenter.getCurrentDynamic().getUser().isFollowing() ?
                R.string.cancel_follow : R.string.follow), "change_follow",
                -1));
        infos.add(new ItemInfo(getString(R.string.report), "report", -1));
        infos.add(new ItemInfo(getString(presenter.getCurrentDynamic().getUser().isBlacking() ?
                R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        infos.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dlg = new SelectCategoryDialog(getActivity(), infos);
        dlg.setListener(menuListener);
        dlg.show();
    }

    public void showCommentActions(DynamicComment comment) {
        List<ItemInfo> infos = new ArrayList<>();
        // The actions depend on who is viewing. When the post's author long-presses someone else's
        // comment, they get reply and delete. On their own comment, any viewer gets only delete.
        // In every other case the viewer gets reply and report.
        if (presenter.getCurrentDynamic() != null && presenter.getCurrentDynamic().getUser().getId() == presenter.getSessionUser().getId()
                && presenter.getSessionUser().getId() != comment.getUser_id()) {
            infos.add(new ItemInfo(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            infos.add(new ItemInfo(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else if (comment.getUser_id() == presenter.getSessionUser().getId()) {
            infos.add(new ItemInfo(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            infos.add(new ItemInfo(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            infos.add(new ItemInfo(getString(R.string.report), "dynamic_comment_report", -1, comment));
        }
        infos.add(new ItemInfo(getString(R.string.cancel), "cancle", -1, comment));
        SelectCategoryDialog dlg = new SelectCategoryDialog(getActivity(), infos);
        dlg.setListener(menuListener);
        dlg.show();
    }

    @Override
    public void showContentMenu(String content) {
        List<ItemInfo> infos = new ArrayList<>();
        infos.add(new ItemInfo(getString(R.string.copy), "dynamic_copy", -1));
        // Copy is always offered, and report only appears when the post belongs to someone else.
        if (presenter.getCurrentDynamic().getUser().getId() != presenter.getSessionUser().getId()) {
            infos.add(new ItemInfo(getString(R.string.report), "dynamic_report", -1));
        }
        infos.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dlg = new SelectCategoryDialog(getActivity(), infos);
        dlg.setListener(menuListener);
        dlg.show();
    }

    @Override
    public void requestDataFinish() {
        // After the base handling, this stops the pull-to-refresh spinner if it is running.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout com) {
        // A pull reloads the post and restarts loading in both fragments.
        presenter.loadDynamic();
        if (commentFragment != null) {
            commentFragment.loadData();
        }
        if (likeFragment != null) {
            likeFragment.loadData();
        }
    }

    @Override
    public void showGiftPanel(Dynamic dynamic) {
        // Keeps the post so giftCallback can later read its author's id.
        this.dynamic = dynamic;
        if (giftView != null) {
            giftView.setUserId(dynamic.getUser().getId());
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    protected ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            // Fast repeat taps are ignored, so a double tap cannot send the same comment twice.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) return;
            if (replyComment != null) {
                // A reply sends the target comment's user id and comment id as strings, and a
                // top-level comment sends two empty strings.
                presenter.addComment(String.valueOf(replyComment.getUser_id()),
                        String.valueOf(replyComment.getId()), content);
            } else {
                presenter.addComment("", "", content);
            }
            chatInput.hideInputPanels();
        }
        @Override
        public void onPanelsHidden() {
            chatInput.setHint("有爱的评论，说点好听的!");
            // The reply target survives closing the panels only while draft text remains. The hint
            // is reset to the default either way.
            if (chatInput.isInputEmpty()) {
                replyComment = null;
            }
        }
    };


    @Override
    public DynamicDetailPresenter getPresenter() {
        // Creates the presenter on first request, and later calls return that same instance.
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The chat input gets the first chance at every touch. If it handles the event, the event
        // goes no further.
        if (chatInput != null && chatInput.onInterceptTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The presenter is notified that the post changed before the screen closes.
        presenter.notifyDynamicChanged();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any returning activity, the presenter is notified again and the likes page updates
        // its count.
        presenter.notifyDynamicChanged();
        if (likeFragment != null) {
            likeFragment.notifyCountChanged();
        }
    }

    // 添加礼物面板回调
    GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // The gift panel is hidden before the combo effect is shown.
            giftView.setVisibility(View.GONE);
            // This reads the dynamic stored by showGiftPanel, which is what opens the gift
            // panel.
            GiftComboHelper.showGiftCombo(gift, null, null, dynamic.getUser().getId());
        }
    };
}
