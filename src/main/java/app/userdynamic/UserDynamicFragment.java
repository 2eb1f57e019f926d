/*
 * Hosts one user's post list. It builds a UserDynamicPresenter on demand in getPresenter and gives
 * it to the adapter, so the list and the adapter share its data. loadUserDynamics sets the user,
 * marks whether that user is the session user, and refreshes. The presenter reports back through
 * onDataChanged, updateLikeState and playAccostAnimation. Audio is paused on pause, hide, refresh
 * and destroy. The fragment is registered with EventBus in onCreateContent and unregistered in
 * onDestroy.
 */
package app.userdynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.userdetail.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.SimpleCoreActivity;
import com.app.player.VideoPagerFragment;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicFragment extends VideoPagerFragment implements UserDynamicView {
    private SwipeRecyclerView recyclerView2;
    private UserDynamicPresenter presenter;
    private UserDynamicAdapter adapter;
    private OnCountChangedListener countListener;
    // A clip paused because the page was hidden plays again when it is shown.
    private boolean audioPausedOnHide;

    public interface OnCountChangedListener{
        void onCountChanged(int count);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_dynamic_cmm_auth);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, but loading more still reaches onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        initRecyclerView();
        EventBus.getDefault().register(this);
    }

    public void initRecyclerView() {
        recyclerView2=(SwipeRecyclerView)findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        recyclerView2.setItemAnimator(null);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new WLinearLayoutManager(getContext()));
        // The adapter gets the presenter field as it stands here, so the presenter must already
        // exist.
        adapter=new UserDynamicAdapter(getContext(),presenter);
        recyclerView2.setAdapter(adapter);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (!isVisible){
            if(adapter!=null){
                // The playing state is saved before pausing, so showing the page again resumes
                // only a clip that was really playing.
                audioPausedOnHide=adapter.isAudioPlaying();
                adapter.pauseAudio();
            }
        }else if(adapter!=null&&audioPausedOnHide){
            audioPausedOnHide=false;
            adapter.resumeAudio();
        }
    }

    public void refreshData() {
        // getPresenter creates the presenter if it is still null, before refresh is called on it.
        getPresenter();
        presenter.refresh();
    }

    public void loadUserDynamics(int userId) {
        // The user id is handed to the presenter, and the same value decides whether the list
        // belongs to the current user.
        presenter.setUserId(userId);
        if(adapter!=null){
            adapter.setSelf(userId == presenter.getSessionUser().getId());
        }
        refreshData();
    }

    @Subscribe
    public void onEventMainThread(Integer code){
        // Only the integer event 18 is handled: the presenter syncs its local state and every row
        // is redrawn.
        if(code==18){
            if(adapter!=null){
                presenter.syncLocalState();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataChanged(boolean isVisibleEmptyView, int updatePosition) {
        setVisibility(R.id.tv_empty,isVisibleEmptyView);
        requestDataFinish(presenter.getListResponse().isLastPaged());
        if(adapter==null){
            return;
        }
        // -1 means the whole list changed, so every row is redrawn and the new count is reported.
        // Any other value redraws just that row.
        if(updatePosition==-1){
            adapter.notifyDataSetChanged();
            if(countListener!=null){
                countListener.onCountChanged(presenter.getDynamics().size());
            }
        }else {
            adapter.notifyItemChanged(updatePosition);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Audio is paused before the list reloads.
        if(adapter!=null&&adapter.isAudioPlaying()){
            adapter.pauseAudio();
        }
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter!=null&&adapter.isAudioPlaying()){
            adapter.resumeAudio();
        }
    }

    @Override
    public void playAccostAnimation(boolean isAccost,int position) {
        if(recyclerView2!=null){
            // findViewByPosition gives null for rows that are not laid out, and then nothing is
            // animated.
            View v = recyclerView2.getLayoutManager().findViewByPosition(position);
            if(v!=null){
                SVGAImageView iv_svga = (SVGAImageView) v.findViewById(R.id.svga_accost);
                final AnsenTextView img_acostter = (AnsenTextView) v.findViewById(R.id.iv_svga_container);
                // The button stays deselected while the one-shot animation runs and is selected
                // again in onFinished, once the animation has ended.
                img_acostter.setSelected(false);
                iv_svga.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        img_acostter.setSelected(true);
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
                // One loop lets onFinished fire and select the button again.
                iv_svga.setLoops(1);
                iv_svga.setSource("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void updateLikeState(boolean isLike, int position) {
        if(recyclerView2!=null){
            View v = recyclerView2.getLayoutManager().findViewByPosition(position);
            if(v!=null){
                AnsenImageView iv_like = (AnsenImageView) v.findViewById(R.id.iv_like);
                final AnsenTextView tv_like = (AnsenTextView) v.findViewById(R.id.tv_like);
                // Reads the presenter's values, so the presenter must be updated before this is
                // called.
                tv_like.setText(presenter.getDynamic(position).getLike_num());
                iv_like.setSelected(presenter.getDynamic(position).isIs_like());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null&&adapter.isAudioPlaying()){
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null){
            // Audio is paused even if it is not playing, and the EventBus subscription ends here.
            adapter.pauseAudio();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("zyc","onActivityResult");
        // Handles request 25 with result 200 and extras: the returned like flag and like count are
        // written into the post at the returned position, then only that row is redrawn. An
        // unknown position is ignored.
        if(25==requestCode&&resultCode==200&&data.getExtras()!=null){
            final int nowClickPosition=data.getExtras().getInt("ADAPTER_POSITION");
            final String tv_like_text=data.getExtras().getString("LIKE_NUM");
            final boolean iv_like_isSelected=data.getExtras().getBoolean("IS_LIKE");
            if(presenter.getDynamic(nowClickPosition)==null){
                return ;
            }
            presenter.getDynamic(nowClickPosition).setIs_like(iv_like_isSelected);
            presenter.getDynamic(nowClickPosition).setLike_num(tv_like_text);
            if(adapter!=null){
                adapter.notifyItemChanged(nowClickPosition);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily created, so any caller gets the same instance.
        if(presenter==null){
            presenter=new UserDynamicPresenter(this);
        }
        return presenter;
    }

}
