/*
 * Shows a paged list of either the comments or the likes of one dynamic; the tab value given to
 * setupComments decides which list. The host calls setupComments before the view exists, which
 * creates the presenter and sets the dynamic id, list type and listener. onCreateContent then
 * builds the list and loads the first page. The presenter answers through showCommentList, which
 * ends the current load, creates the adapter once and reports the count to the listener. Taps,
 * long presses, local additions and removals go through the presenter's lists and end in listener
 * callbacks.
 */
package app.dynamicdetail2;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.presenter.BasePresenter;
import com.app.views.CustomGridLayoutManager;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class DynamicCommentFragment extends BaseFragment implements DynamicDetailView {


    /**
     * Created lazily by getPresenter and shared with the adapter, which reads its comment and like
     * lists directly.
     */
    private DynamicDetailPresenter presenter;

    private RecyclerView recyclerView;
    private DynamicCommentAdapter commentAdapter;
    private CommentListener commentListener;
    /**
     * Value that marks the comments tab; any other selectedTab value makes every branch below use
     * the likes list.
     */
    private int commentTab = 1;
    private int selectedTab = 1;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_dynamic_comment);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-up loading is enabled, and it reaches loadMore through onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
        // The first load starts once the list exists: setupComments runs before the pager attaches this fragment.
        loadData();
    }

    public void initRecyclerView() {
        DefaultItemAnimator sd = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(sd);
        // A span count of 1 gives a single-column list.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The likes tab reloads each time it becomes visible. The comments tab loads only when
        // created and through refreshComments.
        if (isVisible && selectedTab != commentTab) {
            loadData();
        }
    }

    public interface CommentListener {
        void onCommentCountChanged(int count, int selectedTab);

        void onCommentTapped(DynamicComment comment, int position);

        void onCommentLongPressed(DynamicComment comment, int position);

    }


    /**
     * getPresenter runs first so the presenter exists when onCreateContent calls loadData. The tab
     * value is passed both to this fragment and to the presenter's list type.
     */
    public void setupComments(int selectedTab, String userId, CommentListener listener) {
        getPresenter();
        this.selectedTab = selectedTab;
        commentListener = listener;
        presenter.setDynamicId(userId);
        presenter.setListType(selectedTab);
    }


    public void loadData() {
        // If neither setupComments nor getPresenter ran before this, nothing is loaded.
        if (presenter == null) {
            return;
        }
        if (selectedTab == commentTab) {
            presenter.refreshComments();
        } else {
            presenter.refreshLikes();
        }
    }


    /**
     * Fetches the next page of whichever list the current tab shows.
     */
    public void loadMore() {
        if (selectedTab == commentTab) {
            presenter.loadMoreComments();
        } else {
            presenter.loadMoreLikes();
        }
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void showCommentList(boolean show, int commentListSize) {
        // The show flag drives the empty-state view.
        setVisibility(R.id.rl_empty, show);
        //加载更多
        if (selectedTab == commentTab) {
            // requestDataFinish receives whether the active list has reached its last page.
            requestDataFinish(presenter.getCommentList().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikeList().isLastPaged());
        }

        // The adapter is built on the first result with the same presenter and tab; later results
        // only redraw it.
        if (commentAdapter == null) {
            commentAdapter = new DynamicCommentAdapter(getContext(), presenter, selectedTab);
            recyclerView.setAdapter(commentAdapter);
        }
        notifyCountChanged();
        commentAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addComment(DynamicComment comment) {
        // The list is about to hold at least this comment, so the empty view is hidden first.
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        // The adapter reads the presenter's list, so a full redraw is enough to show the new item.
        presenter.addLocalComment(comment);
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (presenter.getComments().size() > 0) {
            if (recyclerView != null) {
                // Scrolls to the last row of the comments list.
                recyclerView.scrollToPosition(presenter.getComments().size() - 1);
            }
        }

        notifyCountChanged();

    }

    @Override
    public void refreshComments() {
        // The count is sent right away from values already held; showCommentList sends it again
        // once the reload returns.
        loadData();
        notifyCountChanged();
    }


    /**
     * Forwards a long press. Any exception, including a stale position, is silently ignored.
     */
    @Override
    public void onCommentLongClick(int position) {
        try {


            if (commentListener != null) {
                // Tab 1 is the comments tab, so the position indexes getComments; on the likes tab
                // it indexes getLikes.
                if (selectedTab == 1) {
                    commentListener.onCommentLongPressed(presenter.getComments().get(position), position);
                } else {
                    commentListener.onCommentLongPressed(presenter.getLikes().get(position), position);
                }
            }
        } catch (Exception no) {
        }
    }

    @Override
    public void onCommentClick(int position) {
        if (commentListener != null) {
            try {
                // Same list choice as the long press; the catch also covers a position outside the
                // list.
                if (selectedTab == 1) {
                    commentListener.onCommentTapped(presenter.getComments().get(position), position);
                } else {
                    commentListener.onCommentTapped(presenter.getLikes().get(position), position);
                }

            } catch (Exception no) {
            }
        }
    }

    @Override
    public void onCommentRemoved(int position) {
        // Out-of-range positions are ignored. The reported count comes from the dynamic's
        // comment_num, already updated by the presenter (or the list total less the removed comment
        // when it is empty), not from the list size.
        if (position >= presenter.getComments().size() || position < 0) {
            return;
        }
        presenter.getComments().remove(position);
        // Only the removed row is animated, through the DefaultItemAnimator set in
        // initRecyclerView.
        commentAdapter.notifyItemRemoved(position);
        if (commentListener != null && presenter.getCurrentDynamic() != null) {
            Dynamic dynamic = presenter.getCurrentDynamic();
            // Example: with comment_num empty and a list total of 5 the count is 4; with a total
            // of 0, max keeps it at 0.
            int count = TextUtils.isEmpty(dynamic.getComment_num()) ? Math.max(presenter.getCommentList().getNum() - 1, 0) : Integer.parseInt(dynamic.getComment_num());
            commentListener.onCommentCountChanged(count, selectedTab);
        }
    }

    /**
     * Sends the active tab's count to the listener; with no listener it does nothing.
     */
    public void notifyCountChanged() {
        if (commentListener != null) {
            int countChanged = 0;
            if (selectedTab == commentTab) {
                Dynamic dynamic = presenter.getCurrentDynamic();
                // Prefers the count on the dynamic and falls back to the list total when it is
                // absent. For likes, a non-numeric like_num string makes parseInt throw.
                if (dynamic == null || TextUtils.isEmpty(dynamic.getComment_num())) {
                    // Example: no current dynamic and a comment list total of 7 reports 7.
                    countChanged = presenter.getCommentList().getNum();

                } else {
                    countChanged = Integer.parseInt(dynamic.getComment_num());
                }
            } else {
                // Same rule for likes: a like_num of "12" reports 12, and an empty one reports the
                // like list's total.
                countChanged = presenter.getCurrentDynamic() == null || TextUtils.isEmpty(presenter.getCurrentDynamic().getLike_num()) ? presenter.getLikeList().getNum() : Integer.parseInt(presenter.getCurrentDynamic().getLike_num());
            }
            commentListener.onCommentCountChanged(countChanged, selectedTab);

        }
    }

    /**
     * The count methods read comment_num and like_num from the dynamic stored here.
     */
    @Override
    public void showDynamic(Dynamic dynamic) {
        getPresenter();
        presenter.setCurrentDynamic(dynamic);
    }


}
