/*
 * Hosts the visitor list: it builds the RecyclerView and the adapter, creates the presenter lazily
 * through getPresenter, and loads data on first load and every time the fragment becomes visible.
 * Pull-to-refresh and load-more from the refresh layout go to the presenter, and its onDataChanged
 * callback becomes adapter notifications and the empty label. Taps on an item or an avatar open
 * the user detail or a recharge dialog, depending on the can_click flag of the last response. The
 * shared audio player is paused when the fragment is hidden, paused, refreshed or destroyed.
 */
package app.renlenex;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class RenleNexFragment extends BaseFragment implements RenleNexView {

    private RecyclerView recyclerView;

    private RenleNexAdapter adapter;

    private RenleNexPresenter presenter;


    @Override
    protected void onCreateContent(Bundle savedInstanceState){
        setContentView(R.layout.fragment_who_look_me_cmm);
        super.onCreateContent(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Assigns a field inherited from BaseFragment, not one declared here.
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // With no item animator, notifyItemChanged rebinds a row without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new RenleNexAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        if(isVisible){
            loadData();
        }


        if (adapter != null && !isVisible && adapter.isPlaying()) {
            adapter.pauseAudio();
        }
    }

    /**
     * getPresenter creates the presenter if it is missing, so refresh is never called on a null
     * field here.
     */
    private void loadData(){

        if(presenter==null){
            getPresenter();
        }
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Audio is paused before the list is reloaded, since the refresh replaces the rows.
        if (adapter != null && adapter.isPlaying()) {
            adapter.releaseAudio();
        }
        presenter.refresh();
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_vip,vipClickListener);
    }

    private OnNormalClickListener vipClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_vip) {
                // The recharge data comes from the last loaded response.
                Recharge recharge = presenter.getUserListP().getRecharge();
                ControllerManager.getBaseController().showRecharge(recharge);
            }
        }
    };



    @Override
    public void onDataChanged(boolean isEmpty, int index) {

        // Presenter callbacks can arrive before onAfterCreate has built the adapter.
        if(adapter==null) return;

        // Passes whether the last response was the final page.
        requestDataFinish(presenter.getUserListP().isLastPaged());

        setVisibility(R.id.tv_empty,isEmpty ? View.VISIBLE : View.GONE);

        // -1 means the whole list changed, as the presenter sends after each page; any other index
        // rebinds that one row.
        if(index == -1){
            adapter.notifyDataSetChanged();
        }else{
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onItemClick(int index) {
        User user =  presenter.getUser(index);
        // Items and avatars use the same gate: when the last response disallows clicks, the
        // recharge dialog from that response is shown instead of the user detail.
        if(presenter.getUserListP().isCan_click()){
            presenter.getDataController().showUserDetail(user.getId());
        }else{
            ControllerManager.getBaseController().showRecharge(presenter.getUserListP().getRecharge_dialog());
        }

    }

    @Override
    public void onAvatarClick(int index) {
        User user =  presenter.getUser(index);
        if(presenter.getUserListP().isCan_click()){
            presenter.getDataController().showUserDetail(user.getId());
        }else{
            ControllerManager.getBaseController().showRecharge(presenter.getUserListP().getRecharge_dialog());
        }
    }

    @Override
    public BasePresenter getPresenter() {

        // Built once and reused; loadData relies on this to fill the field.
        if(presenter==null)
            presenter = new RenleNexPresenter(this);
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the VIP button follows the session user's current noble
        // status.
        if(presenter.getSessionUser().isNoble()){
            setVisibility(R.id.tv_vip,View.GONE);
        }else{
            setVisibility(R.id.tv_vip,View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }

    }
}
