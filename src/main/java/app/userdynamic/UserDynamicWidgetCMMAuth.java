/*
 * Lists one user's dynamics in a swipe list, loaded by a lazily created presenter that calls back
 * through UserDynamicView. onCreateContent builds the views and registers for bus events.
 * onAfterCreate then reads the UserForm parameter, sets the presenter's user and refreshes. Row
 * actions open an action dialog or gift panel for a dynamic, which is remembered in currentDynamic
 * for the later selection or gift callback. Adapter audio is paused on refresh, pause and destroy,
 * and resumed on resume.
 */
package app.userdynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.userdetail.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.config.ItemInfo;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.GiftView;
import com.app.views.WLinearLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.util.GiftComboHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicWidgetCMMAuth extends BaseWidget implements UserDynamicView, GiftView.GiftSendCallback {

    private UserDynamicPresenter             dynamicPresenter;
    private SwipeRecyclerView                recyclerView;
    private UserForm                         form;
    private UserDynamicAdapter               adapter;
    private TextView                         titleView;
    private GiftView                         giftView;
    /**
     * The dynamic whose action dialog or gift panel was opened last; actionListener and onGiftSent
     * read it.
     */
    private Dynamic                          currentDynamic;

    OnNormalClickListener                    backClickListener = new OnNormalClickListener() {

                                                                   @Override
                                                                   public void onNormalClick(View v) {
                                                                       // Only the top-left view closes the screen.
                                                                       if (v.getId() == R.id.view_top_left) {
                                                                           finish();
                                                                       }
                                                                   }
                                                               };

    @Override
    protected void onCreateContent() {
        this.loadLayout(R.layout.user_dynamic_widget_cmm_auth);
        // Assigned to an inherited field, since no such field is declared in this class.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        giftView = (GiftView) findViewById(R.id.giftview);
        titleView = (TextView) findViewById(R.id.txt_top_center);
        giftView.setCallback(this);
        this.initRecyclerView();
        // Unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, single-row updates such as a changed like count redraw without
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WLinearLayoutManager(this.getContext()));
        adapter = new UserDynamicAdapter(this.getContext(), dynamicPresenter); 
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        form = (UserForm) this.getParam();
        // Without a UserForm there is no user to show, so the screen closes before anything loads.
        if (form == null) {
            finish();
            return;
        }
        titleView.setTextSize(16);
        titleView.setMaxEms(30);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        giftView.init(mActivity, -1, null, false);
        // The user id must be set before refresh, since the refresh loads that user's list.
        dynamicPresenter.setUserId(form.userid);
        dynamicPresenter.refresh();

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, backClickListener);
    }

    public UserDynamicWidgetCMMAuth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserDynamicWidgetCMMAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidgetCMMAuth(Context context) {
        super(context);
    }

    @Subscribe
    public void onEventMainThread(Integer action) {
        // Only integer event 18 is handled, and only once the adapter exists. The presenter
        // resyncs its local state, then the whole list redraws.
        if (action == 18&&adapter!=null) {
            dynamicPresenter.syncLocalState();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(boolean dataIsNull, int likeCountPosition) {
        setVisibility(R.id.tv_empty, dataIsNull);
        if(adapter==null)
            return;
        requestDataFinish(dynamicPresenter.getListResponse() != null && dynamicPresenter.getListResponse().isLastPaged());
        adapter.setSelf(form.userid == dynamicPresenter.getSessionUser().getId());
        Dynamic dynamic = dynamicPresenter.getDynamic(0);
        if (dynamic != null && dynamic.getUser() != null) {
            setText(R.id.txt_top_center, dynamic.getUser().getNickname() + "的动态");
        }
        if (adapter != null) {
            if (likeCountPosition ==-1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(likeCountPosition);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Playing audio is paused before the list reloads.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
        dynamicPresenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        dynamicPresenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.resumeAudio();
        }
    }

    @Override
    public void playAccostAnimation(boolean is_sayhi, int position) {
        if (null != recyclerView) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (null != view) {
                SVGAImageView svagView = (SVGAImageView) view.findViewById(R.id.svga_accost);
                AnsenTextView container = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
                container.setSelected(false);
                svagView.setCallback(new SVGACallback() {

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        container.setSelected(true);
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });

                svagView.setLoops(1);
                svagView.setSource("svag_dynamic_accost.svga");

            }
        }
    }

    /**
     * Dispatches on the item's key string. The "cancle" key matches no branch, so choosing it does
     * nothing here.
     */
    private SelectCategoryDialog.CategorySelectListener actionListener = new SelectCategoryDialog.CategorySelectListener() {
                                                                           @Override
                                                                           public void onItemSelected(int position, ItemInfo info) {
                                                                               if (TextUtils.equals(info.getUrl(), "report")) {
                                                                                   dynamicPresenter.getDataController().showReportUser(currentDynamic.getUser().getId());
                                                                               } else if (TextUtils.equals(info.getUrl(), "change_black")) {
                                                                                   dynamicPresenter.toggleBlack(currentDynamic.getUser());
                                                                               } else if (TextUtils.equals(info.getUrl(), "change_follow")) {
                                                                                   dynamicPresenter.toggleFollow(currentDynamic.getUser());
                                                                               } else if (TextUtils.equals(info.getUrl(), "look_person_info")) {
                                                                                   dynamicPresenter.getDataController().showUserDetail(currentDynamic.getUser().getId());
                                                                               }
                                                                           }
                                                                       };

    @Override
    public void showActionDialog(Dynamic dynamic) {
        // Stored for actionListener. The follow and blacklist labels reflect the user's current
        // flags when the dialog opens.
        this.currentDynamic = dynamic;
        List<ItemInfo> listitem = new ArrayList<ItemInfo>();
        listitem.add(new ItemInfo(getString(currentDynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        listitem.add(new ItemInfo(getString(R.string.report), "report", -1));
        listitem.add(new ItemInfo(getString(currentDynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        listitem.add(new ItemInfo(getString(R.string.cancel), "cancle", -1)); 
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), listitem);
        dialog.setListener(actionListener);
        dialog.show();
    }

    @Override
    public void showGiftPanel(Dynamic dynamic) {
        // Stored so that onGiftSent knows the gift's recipient.
        this.currentDynamic = dynamic;
        giftView.setUserId(dynamic.getUser().getId());
        giftView.loadDataIfNeeded();
        giftView.showWithAnimation();
    }

    @Override
    public void onGiftSent(Gift gift) {
        // Hides the panel, then shows the gift combo for the user of the dynamic whose panel was
        // opened.
        giftView.setVisibility(View.GONE);
        GiftComboHelper.showGiftCombo(gift, null, null, currentDynamic.getUser().getId());
    }

    @Override
    public void updateLikeState(boolean isSuccess, int likeCountPosition) {
        if (null != recyclerView) {

            View view = recyclerView.getLayoutManager().findViewByPosition(likeCountPosition);
            if (null != view) {
                AnsenImageView like = (AnsenImageView) view.findViewById(R.id.iv_like);
                AnsenTextView tv2 = (AnsenTextView) view.findViewById(R.id.tv_like);
                tv2.setText(dynamicPresenter.getDynamic(likeCountPosition).getLike_num());
                like.setSelected(dynamicPresenter.getDynamic(likeCountPosition).isIs_like());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("dev", "onActivityResult");
        // Only request code 25 with result code 200 and extras present is handled. The returned
        // like state and count are copied into the dynamic at the returned position, and that row
        // is redrawn. A position with no dynamic is ignored.
        if (25 == requestCode && resultCode == 200) {
            if (null != data.getExtras()) {

                int position = data.getExtras().getInt("ADAPTER_POSITION");
                String num = data.getExtras().getString("LIKE_NUM");
                boolean isLike = data.getExtras().getBoolean("IS_LIKE");
                Dynamic dynamic = dynamicPresenter.getDynamic(position);
                if (null == dynamic) {
                    return;
                }
                dynamic.setIs_like(isLike);
                dynamic.setLike_num(num);
                if (null != adapter) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == dynamicPresenter) {
            dynamicPresenter = new UserDynamicPresenter(this);
        }
        return dynamicPresenter;
    }

}
