/*
 * Screen showing a user's medals in a three-column grid with pull-to-refresh and load-more.
 * getPresenter creates the presenter lazily, and setupRecyclerView hands that field to the
 * adapter, so the presenter must exist before content is created. After creation, the UserForm
 * parameter supplies the title and user id and starts the first load. Refresh, load-more and the
 * detail dialog's result all go through the presenter, which reports back through onListUpdated
 * and showMedalDetail.
 */
package medal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Medals;
import com.app.notch.NotchManager;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.module.medal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.MedalDetailDialog;

public class MedalWidget extends BaseWidget implements MedalView {
    protected MedalPresenter presenter;
    protected GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MedalAdapter medalAdapter;

    private MedalDetailDialog medalDialog;


    public MedalWidget(Context context) {
        super(context);
    }

    public MedalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created on the first call and reused after that, so the widget and its adapter share one
     * presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new MedalPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_medal);

        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(getActivity());

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        View layoutTitle = findViewById(R.id.layout_title);
        layoutTitle.setBackgroundColor(getResources().getColor(R.color.picture_color_transparent));
        // Lets NotchManager adjust the title bar for a display cutout, since the status bar above
        // it is now transparent.
        NotchManager.getInstance().adjustViewForNotch(getActivity(), layoutTitle);

        setupRecyclerView();
    }
    public void setupRecyclerView() {
        // Three columns with a spacing decoration of 5 dp; Util.dip2px converts the dp value to
        // pixels.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5.0F), 0, 1));
        // The adapter reads items and count from this presenter, so it must already be set here.
        medalAdapter = new MedalAdapter(presenter);
        recyclerView.setAdapter(medalAdapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a UserForm, no title or user id is set and no load starts, so the grid stays
        // empty.
        UserForm userForm = (UserForm) getParam();
        if (null == userForm) {
            return;
        }

        if (!TextUtils.isEmpty(userForm.getNickName())) {
            // The title is the nickname followed by "'s medals", or a generic "medal wall" title
            // when there is no nickname.
            setText(R.id.txt_top_center, userForm.getNickName() + "的勋章");
        } else {
            setText(R.id.txt_top_center, "勋章墙");
        }
        // The user id must be set before loadMedals below, which sends it with each request.
        presenter.setUserId(userForm.userid);

        setTextColor(R.id.txt_top_center, getResources().getColor(R.color.white_normal));
        setImageResource(R.id.iv_top_left, R.mipmap.icon_chat_white_back);

        presenter.loadMedals();
    }

    @Override
    public void addViewAction() {
        // The widget itself is the refresh and load-more listener, so pulls reach onRefresh and
        // onLoadMore.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        setViewOnClick(R.id.view_top_left, clickListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadMedals();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreMedals();
    }

    @Override
    public void onListUpdated(boolean isClearAll) {
        // Tells the refresh layout whether paging is exhausted, based on the page the presenter
        // just stored. It then redraws the grid from the presenter's list and shows the empty hint
        // only when that list is empty.
        this.requestDataFinish(presenter.getMedalsListPage().isLastPaged());
        medalAdapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, isClearAll);
    }

    @Override
    public void showMedalDetail(Medals medals) {
        // One dialog is built on first use and reused after that; each later medal is handed over
        // through showMedal.
        if (null == medalDialog) {
            medalDialog = new MedalDetailDialog(getActivity(), medals, dialogListener);
        }
        medalDialog.showMedal(medals);
        medalDialog.show();
    }

    MedalDetailDialog.MedalActionListener dialogListener = new MedalDetailDialog.MedalActionListener() {
        @Override
        public void onResult(int medalId) {
            if (null != smartRefreshLayout) {
                // autoRefresh fires onRefresh, which reloads from the first page so the dialog's
                // change shows in the grid.
                smartRefreshLayout.autoRefresh();
            }
        }
    };

    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Only the back button is routed here; any other view id is ignored.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
