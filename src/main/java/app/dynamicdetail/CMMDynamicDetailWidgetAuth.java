/*
 * Shows the detail screen for one dynamic. The dynamic is loaded through DynamicDetailPresenter
 * and shown in a RecyclerView. Two DynamicCommentFragment tabs hold the comment list and the like
 * list, a ChatInput2 bar posts comments and replies, and a GiftView sends gifts. The presenter
 * drives the UI through the DynamicDetailView callbacks, and both fragments report clicks and
 * counts back through CommentActionListener. Reply state lives in replyTarget and replyPosition,
 * which replyTo, the menu listener, the input callback and the add and remove callbacks all share.
 * addViewAction and onAfterCreate rely on the views that onCreateContent looks up.
 */
package app.dynamicdetail;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dynamiclist.R;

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
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.util.GiftComboHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements DynamicDetailView so the presenter can update this screen, and CommentActionListener
 * so both tab fragments forward clicks, long clicks and count changes here.
 */
public class CMMDynamicDetailWidgetAuth extends BaseWidget implements DynamicDetailView, DynamicCommentFragment.CommentActionListener {

    private RecyclerView recyclerView;
    private DynamicAdapter commentAdapter;
    private Dynamic dynamic;
    private DynamicDetailPresenter presenter;

    private ChatInput2 chatInput;
    /**
     * Comment being replied to; null means a top-level comment on the dynamic. It is set by
     * replyTo and cleared in addComment, in removeComment, or when panels hide with empty input.
     */
    private DynamicComment replyTarget;
    /**
     * Adapter position of the last long-pressed comment, which menuListener passes to
     * deleteComment. It holds -1 when unset and is reset by removeComment.
     */
    private int replyPosition = -1;
    private String dynamicId;
    private AppBarLayout appBarLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    protected FragmentTabAdapter pagerAdapter;
    private DynamicCommentFragment commentFragment;
    private DynamicCommentFragment likeFragment;
    private GiftView giftView;
    /**
     * Copied from UserForm.isNeedStartShowSofterInput; when true, onAfterCreate opens the keyboard
     * 500 ms after creation.
     */
    private boolean showInputOnStart = false;

    public CMMDynamicDetailWidgetAuth(Context context) {
        super(context);
    }

    public CMMDynamicDetailWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicDetailWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_detail_auth);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = findViewById(R.id.chat_input);
        appBarLayout = findViewById(R.id.app_bar);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh calls onRefresh, which reloads the dynamic and both tab lists. Load-more
        // is off at this level.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        giftView=findViewById(R.id.giftview);
        // Registered here so onEventMainThread receives bus events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initData();
    }

    public void initData() {
        UserForm userForm;
        try {
            // Any exception or throwable, including a ClassCastException when the param is not a
            // UserForm, finishes the widget before any view is set up.
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable throwable) {
            finish();
            return;
        }

        if (null == userForm) {
            finish();
        } else {
            dynamicId=userForm.dynamicid;
            showInputOnStart=userForm.isNeedStartShowSofterInput;
            // The presenter receives the id before loadDynamic so that the request targets this
            // dynamic.
            presenter.setDynamicId(dynamicId);
            presenter.loadDynamic();

            recyclerView = findViewById(R.id.recyclerview);
            // With no item animator, the single-row notifyItemChanged calls from showList rebind
            // without a change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
            recyclerView.setAdapter(commentAdapter = new DynamicAdapter(getContext(), presenter));


            // Fragments are created only when null, so a repeated initData reuses them. Type 1 is
            // the tab whose count onCountChanged writes to the first title, and type 2 the second.
            if (null == commentFragment) {
                commentFragment = new DynamicCommentFragment();
                commentFragment.setup( 1,dynamicId, this );
            }
            if (null == likeFragment) {
                likeFragment = new DynamicCommentFragment();
                likeFragment.setup(2, dynamicId, this );
            }

            // The order of addFragment fixes the tab indices: 0 is the comment list and 1 the like
            // list, which onAfterCreate and scrollToTop rely on.
            pagerAdapter = new FragmentTabAdapter( mActivity.getSupportFragmentManager() );
            pagerAdapter.addFragment( commentFragment, "评论" );
            pagerAdapter.addFragment( likeFragment, "点赞" );
            viewPager.setAdapter( pagerAdapter );
            // Keeps both pages alive, so switching tabs never rebuilds either fragment.
            viewPager.setOffscreenPageLimit( 2 );

            tabLayout.setViewPager( viewPager );

            //设置礼物
            giftView.init(mActivity,-1,null,false);
            // After a send, giftListener reads the dynamic stored by showGiftPanel, so that method
            // must run first.
            giftView.setCallback(giftListener);
        }
    }

    @Override
    protected void addViewAction() {
        // Both top buttons share one listener, which branches on the view id in onTopButtonClick.
        setViewOnClick(R.id.view_top_left, topButtonListener);
        setViewOnClick(R.id.view_top_right, topButtonListener);
        // The widget itself is the refresh listener, handled in onRefresh below.
        smartRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) this);
        chatInput.setCallback(chatInputListener);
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
        if (null != chatInput && showInputOnStart) {
            postDelayed(()->{
                showInputOnStart();
            },500);
        }
    }
    /**
     * 开始显示键盘
     */
    private void showInputOnStart() {
        chatInput.switchToKeyboard();
    }

    @Override
    public void onCountChanged(int count, int index) {
        TextView titleView;
        String text;
        if (index == 1) {
            titleView = tabLayout.getTitleView(0);
            text = "评论";
        } else {
            titleView = tabLayout.getTitleView(1);
            text = "点赞";
        }

        SpannableString spannable = new SpannableString(
                text + "(" + count + ")"
        );

        spannable.setSpan(
                new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)),
                text.length(), spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        titleView.setText(spannable);
    }

    @Override
    public void onCommentClick(int position) {
        // A click with no comment opens the input for a top-level comment.
        replyTo( (DynamicComment) null );
    }

    @Override
    public void onCommentClick(DynamicComment comment, int position) {
        // Tapping your own comment starts a top-level comment rather than a reply to yourself.
        if (comment.getUser_id() == presenter.getSessionUser().getId()) {
            replyTo( (DynamicComment) null );
        } else {
            replyTo( comment );
        }
    }

    @Override
    public void onCommentLongClick(DynamicComment comment, int position) {
        // The position is saved before the menu opens because the menu item only carries the
        // comment, while deleteComment also needs the position.
        replyPosition = position;
        showCommentMenu(comment);
    }

    private View.OnClickListener topButtonListener = v -> {
        onTopButtonClick(v);
    };

    /**
     * Dispatches on the ItemInfo url key set by showMoreMenu, showCommentMenu and showContentMenu.
     * The "cancle" key has no branch, so picking it does nothing here. Comment actions read the
     * comment from the item payload.
     */
    private SelectCategoryDialog.CategorySelectListener menuListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo info) {

            if (TextUtils.equals(info.getUrl(), "report")) {
                presenter.getDataController().showReportUser(presenter.getCurrentDynamic().getUser().getId());
            } else if (TextUtils.equals(info.getUrl(), "change_black")) {
                presenter.toggleBlacklist(presenter.getCurrentDynamic().getUser());
            } else if (TextUtils.equals(info.getUrl(), "change_follow")) {
                presenter.toggleFollow(presenter.getCurrentDynamic().getUser());
                //查看资料
            } else if (TextUtils.equals(info.getUrl(), "look_person_info")) {
                presenter.getDataController().showUserDetail(presenter.getCurrentDynamic().getUser().getId());
            } else if (TextUtils.equals(info.getUrl(), "dynamic_reply")) {
                DynamicComment comment = (DynamicComment) info.getPayload();
                replyTo(comment);
            } else if (TextUtils.equals(info.getUrl(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) info.getPayload();
                presenter.deleteComment(comment.getId(), replyPosition);
            } else if (TextUtils.equals(info.getUrl(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) info.getPayload();
                presenter.reportComment(comment);
                //动态举报
            } else if (TextUtils.equals(info.getUrl(), "dynamic_report")) {
                presenter.reportDynamic();
                //复制
            } else if (TextUtils.equals(info.getUrl(), "dynamic_copy")) {
                showToast("复制成功");
                ChatUtil.copyToClipboard(presenter.getCurrentDynamic().getContent());
            }
        }
    };

    protected ChatInput2.ChatInputCallback chatInputListener = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int cate, String text) {

            // Fast double taps are dropped so that one tap cannot post twice.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) return;


            // A reply sends the target's user id and comment id as strings; a top-level comment
            // sends empty strings for both.
            if (null != replyTarget) {
                presenter.sendComment( String.valueOf( replyTarget.getUser_id() ), String.valueOf( replyTarget.getId() ), text );
            } else {
                presenter.sendComment( "", "", text );
            }

            // Panels close right away, while the typed text is cleared later in addComment.
            chatInput.hideInputPanels();
        }

        @Override
        public void onPanelsHidden() {
            // The hint resets every time the panels hide. The reply target is kept while text
            // remains, so reopening the keyboard with a draft still replies to the same comment.
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isInputEmpty()) {
                replyTarget = null;
            }
        }
    };
    /**
     * 显示回复输入框
     *
     * @param user 回复的用户
     */
    public void replyTo(DynamicComment user) {
        // A call while a panel is showing only closes it and leaves replyTarget unchanged, so a
        // second call is needed to open the input. Otherwise the target is stored, the text is
        // cleared, the hint is set to "回复@" plus the nickname or to the default, and the keyboard
        // opens 300 ms later.
        if (null != chatInput && chatInput.isPanelShowing()) {
            chatInput.hideInputPanels();
        } else {
            replyTarget = user;
            if (null != chatInput) {
                chatInput.setContent("");
            }
            postDelayed(() -> {
                showInputDelayed();
            },300);

            if (null != user) {
                chatInput.setHint( "回复@" + user.getNickname() );
            } else {
                chatInput.setHint( "有爱的评论，说点好听的!" );
            }
        }
    }
    private void showInputDelayed() {
        chatInput.switchToKeyboard();
    }

    /**
     * 顶部按钮 点击事件
     */
    private void onTopButtonClick(View v) {
        if (v.getId() == R.id.view_top_right) {
            showMoreMenu();
        } else if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    /**
     * 更新动态列表ui ,动态点赞和评论时候回调
     */
    @Override
    public void showList(final boolean supportDataSetChanged, final int position) {
        if (null == commentAdapter) {
            return;
        }
        // Position -1 or -2 rebinds every row; any other value rebinds just that row.
        if (position == -1 || position == -2) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.notifyItemChanged(position);
        }
        // A positive comment_length caps the input length. Zero or less leaves the input's current
        // limit in place.
        if (presenter.getCurrentDynamic().getComment_length() > 0)
            chatInput.setMaxLength(presenter.getCurrentDynamic().getComment_length());
        // The more menu is shown only when the dynamic belongs to someone else. Nothing here hides
        // it again, so once shown it stays visible.
        if (presenter.getSessionUser().getId() != presenter.getCurrentDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, VISIBLE);
            setVisibility(R.id.iv_top_right, VISIBLE);
        }
    }


    @Subscribe
    public void onEventMainThread(Integer eventCode) {
        // Code 18 is what addComment and removeComment post, so after any comment change,
        // including this widget's own, the presenter resyncs its dynamic and the list is rebound.
        if (eventCode == 18 && null != commentAdapter) {
            presenter.syncCurrentDynamicState();
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so that no bus event reaches views being torn down. The gift view is
        // then released and dropped, and the adapter's audio released, before the base destroy.
        EventBus.getDefault().unregister(this);
        if(giftView!=null){
            giftView.release();
        }
        giftView=null;
        if (null != commentAdapter) {
            commentAdapter.releaseAudio();
        }
        super.onDestroy();
    }

    @Override
    public void updateLikeState(boolean is_Like, final int data) {
        // 特效
        if (null != recyclerView && null != recyclerView.getLayoutManager()) {
            // Looks up the row at adapter position data. If that row is not laid out,
            // findViewByPosition returns null and no effect plays.
            View view = recyclerView.getLayoutManager().findViewByPosition(data);
            if (null != view) {
                SVGAImageView svgaView = view.findViewById(R.id.svga_accost);
                AnsenTextView likeSelectng = view.findViewById(R.id.iv_svga_container);
                // The like label is cleared here and selected again only from the onFinished callback,
                // which is tied to the animation. setLoops(1) plays the effect a single time.
                likeSelectng.setSelected(false);
                    svgaView.setCallback(new SVGACallback() {
                        @Override
                        public void onFinished() {
                            likeSelectng.setSelected(true);

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                svgaView.setLoops(1);
                svgaView.setSource("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void updateLikeCount(final boolean isLike, final int data) {
        if (null != recyclerView) {
            // Only a row that is currently laid out is updated; the new count comes from
            // presenter.getDynamic(data).
            View view = recyclerView.getLayoutManager().findViewByPosition(data);
            if (null != view) {
                AnsenImageView likeSelectng = view.findViewById(R.id.iv_like);
                AnsenTextView likeText = view.findViewById(R.id.tv_like);
                likeText.setText(presenter.getDynamic(data).getLike_num());
                likeSelectng.setSelected(false);
            }
        }
    }

    @Override
    public void onDynamicDeleted() {
        // Closes the host activity directly rather than going through this widget's finish().
        getActivity().finish();
    }

    @Override
    public void addComment(DynamicComment comment) {
        // Clears the input and reply target, and after 300 ms shows the comment tab with the app
        // bar collapsed. It then hands the comment to the comment fragment and posts 18 so
        // onEventMainThread resyncs the dynamic.
        chatInput.setContent( "" );
        chatInput.setHint( "有爱的评论，说点好听的!" );
        chatInput.hideInputPanels();

        scrollToTopDelayed();

        replyTarget = null;
        if (null != commentFragment) {
            commentFragment.addComment( comment );
        }

        EventBus.getDefault().post( 18 );
    }

    protected void scrollToTopDelayed() {
        postDelayed( ()->{
                scrollToTop();
        }, 300 );
    }

    private void scrollToTop() {
        // Only appBarLayout is null-checked. The widget switches to tab 0 and collapses the app
        // bar so that the comment list comes into view.
        if (null != appBarLayout) {
            viewPager.setCurrentItem( 0, true );
            tabLayout.setCurrentTab( 0 );
            appBarLayout.setExpanded( false );
        }
    }

    /**
     * 删除
     */
    @Override
    public void removeComment(int data) {
        // Reply state and the hint reset whether or not the fragment exists, and then 18 is posted
        // as in addComment.
        if (null != commentFragment) {
            commentFragment.removeComment( data );
        }
        replyTarget = null;
        replyPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void refreshComments() {
        // Only the like tab is refreshed here; the comment tab is left as is.
        if (null != likeFragment) {
            likeFragment.refreshComments();
        }
    }

    @Override
    public void showDynamic(Dynamic data) {
        // The same dynamic goes to both tab fragments.
        if (null != likeFragment) {
            likeFragment.showDynamic(data);
        }
        if (null != commentFragment) {
            commentFragment.showDynamic( data );
        }
    }

    public void showMoreMenu() {
        List<ItemInfo> items = new ArrayList<>();
        // The labels follow the current state (follow or cancel follow, pull black or remove from
        // black list), while the keys stay the same, so menuListener always calls the toggle
        // methods.
        items.add(new ItemInfo(getString(presenter.getCurrentDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new ItemInfo(getString(R.string.report), "report", -1));
        items.add(new ItemInfo(getString(presenter.getCurrentDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    public void showCommentMenu(DynamicComment data) {
        List<ItemInfo> items = new ArrayList<>();
        // There are three cases. The dynamic's owner viewing another user's comment gets reply and
        // delete. Anyone viewing their own comment gets delete only. Everyone else gets reply and
        // report. When the current dynamic is null, the else branch decides. Every item carries
        // the comment as its payload.
        if (null != presenter.getCurrentDynamic() && presenter.getCurrentDynamic().getUser().getId() == presenter.getSessionUser().getId() && presenter.getSessionUser().getId() != data.getUser_id()) {
            items.add(new ItemInfo(getString(R.string.dynamic_reply), "dynamic_reply", -1, data));
            items.add(new ItemInfo(getString(R.string.delete), "dynamic_delete", -1, data));
        } else {
            if (data.getUser_id() == presenter.getSessionUser().getId()) {
                items.add(new ItemInfo(getString(R.string.delete), "dynamic_delete", -1, data));
            } else {
                items.add(new ItemInfo(getString(R.string.dynamic_reply), "dynamic_reply", -1, data));
                items.add(new ItemInfo(getString(R.string.report), "dynamic_comment_report", -1, data));
            }
        }
        items.add(new ItemInfo(getString(R.string.cancel), "cancle", -1, data));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    @Override
    public void showContentMenu(String data) {
        List<ItemInfo> items = new ArrayList<>();
        // Copy takes the content from the presenter's current dynamic; report is offered only when
        // the dynamic is someone else's.
        items.add(new ItemInfo(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getCurrentDynamic().getUser().getId() != presenter.getSessionUser().getId())
            items.add(new ItemInfo(getString(R.string.report), "dynamic_report", -1));
        items.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != smartRefreshLayout) {
            // Ends the pull-to-refresh spinner once the base class has handled the finished
            // request.
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Reloads the dynamic and restarts both tab lists from the beginning.
        presenter.loadDynamic();
        if (null != commentFragment) {
            commentFragment.refreshList();
        }
        if (null != likeFragment) {
            likeFragment.refreshList();
        }
    }

    @Override
    public void showGiftPanel(Dynamic data) {
       // Stored so that giftListener can name the recipient after a send; gifts go to the
       // dynamic's author.
       this.dynamic=data;
        if(giftView!=null){
            giftView.setUserId(dynamic.getUser().getId());
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    @Override
    public DynamicDetailPresenter getPresenter() {
        // Created once on first call and reused, which is why the rest of the widget reads the
        // presenter field directly.
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //监听整个Activity视图的触摸事件
        if(chatInput!=null&&chatInput.onInterceptTouch(ev)){
            // When the chat input claims the touch, the event goes no further down the view tree.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Every finish through this widget first calls notifyDynamicChanged, including the exits
        // taken from initData.
        presenter.notifyDynamicChanged();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from another screen, the change is announced and the like tab's count
        // updated.
        presenter.notifyDynamicChanged();
        if (null != likeFragment) {
            likeFragment.updateCommentCount();
        }
    }
    /**
     *  礼物发送成功
     */
    GiftView.GiftSendCallback giftListener=new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // Hides the panel and plays the combo effect for the dynamic's author, taken from the
            // field set in showGiftPanel.
            giftView.setVisibility(GONE);
            GiftComboHelper.showGiftCombo(gift,null,null,dynamic.getUser().getId());
        }
    };

}
