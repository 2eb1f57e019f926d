/*
 * Fragment that shows either the comments or the likes of one dynamic in a single-column list,
 * with paging by load-more only. setup picks the mode and the dynamic id on the shared
 * DynamicDetailPresenter and starts the first load. The presenter then calls back through
 * DynamicDetailView: showList builds the adapter on the first result, and addComment,
 * removeComment and refreshComments edit the list. After each change, the count for the active tab
 * is sent to the host's CommentActionListener, taken from the current dynamic's text count when
 * present, otherwise from the paging model.
 */
package app.dynamicdetail;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamiclist.R;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.presenter.BasePresenter;
import com.app.views.CustomGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class DynamicCommentFragment extends BaseFragment implements DynamicDetailView {

    private RecyclerView recyclerView;
    private DynamicDetailPresenter presenter;
    private DynamicCommentAdapter adapter;
    /**
     * Mode value for comments; any other listMode passed to setup is treated as the likes tab.
     */
    private int TAB_COMMENT = 1;
    private int currentTab = TAB_COMMENT;
    private CommentActionListener commentListener;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup runs, so the refresh layout and list view
        // lookups below can find their views.
        setContentView(R.layout.cmm_fragment_dynamic_comment_auth);
        super.onCreateContent(savedInstanceState);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and load-more is on; onLoadMore is the only user-driven paging
        // path.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        initRecyclerView();
    }

    public void initRecyclerView() {
        DefaultItemAnimator rvItemAnimator = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(rvItemAnimator);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only the likes tab reloads when it becomes visible; the comments tab keeps its data
        // until refreshed explicitly.
        if (isVisible && currentTab != TAB_COMMENT) {
            refreshList();
        }
    }

    public void setup(int listMode,String dynamicId, CommentActionListener commentActionListener) {
        // Creates the presenter if needed, then sets the dynamic id and the mode before
        // refreshList, so the first load already uses them.
        getPresenter();
        currentTab = listMode;
        commentListener = commentActionListener;
        presenter.setDynamicId(dynamicId);
        presenter.setListMode(listMode);
        refreshList();
    }

    public void refreshList() {
        // Before setup or getPresenter has run there is no presenter, and the call does nothing.
        if (presenter == null) return;
        if (currentTab == TAB_COMMENT) {
            presenter.loadComments();
        } else {
            presenter.loadLikes();
        }
    }

    /**
     * There is no null guard here, so the presenter must already exist, as it does once setup has
     * run.
     */
    public void loadMore() {
        if (currentTab == TAB_COMMENT) {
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
    public void showList(boolean empty, int position) {
        // The empty view follows the flag, and the paging state comes from whichever list model
        // matches the active tab.
        setVisibility(R.id.rl_empty, empty);

        if (currentTab == TAB_COMMENT) {
            requestDataFinish(presenter.getCommentListP().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikeListP().isLastPaged());
        }
        // The adapter is built only on the first result. It is fixed to the tab active at that
        // moment, and later calls only notify it.
        if (adapter == null) {
            adapter = new DynamicCommentAdapter(getContext(),presenter,currentTab);
            recyclerView.setAdapter(adapter);
        }
        updateCommentCount();
        adapter.notifyDataSetChanged();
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
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        // The comment is stored through the presenter, and the list is then scrolled to its last
        // index: with 3 comments, it scrolls to position 2.
        presenter.addComment(comment);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Scroll RecyclerView to the last item.
        if (presenter.getComments().size() > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(presenter.getComments().size() -1);
        }
        updateCommentCount();
    }

    @Override
    public void refreshComments() {
        refreshList();
        updateCommentCount();
    }

    @Override
    public void onCommentLongPress(final int position) {
        try {
            if (commentListener != null) {
                if (currentTab == TAB_COMMENT) {
                    // get(position) throws for an index outside the list, and the catch below
                    // swallows it, so an invalid position does nothing. On the likes tab, the
                    // likes list supplies the item instead.
                    commentListener.onCommentLongClick(presenter.getComments().get(position), position);
                } else {
                    commentListener.onCommentLongClick(presenter.getLikes().get(position), position);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCommentClick(final int position) {
        if (commentListener != null) {
            try {
                if (currentTab == TAB_COMMENT) {
                    commentListener.onCommentClick(presenter.getComments().get(position), position);
                } else {
                    commentListener.onCommentClick(presenter.getLikes().get(position), position);
                }
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public void removeComment(int position) {
        // Positions outside 0 to size-1 are ignored. Otherwise the item is removed from the
        // presenter's list and this adapter is notified, which requires the adapter to exist.
        if (position >= presenter.getComments().size() || position < 0) return;
        presenter.getComments().remove(position);
        adapter.notifyItemRemoved(position);
        if (commentListener != null && presenter.getCurrentDynamic() != null) {
            String num = presenter.getCurrentDynamic().getComment_num();
            // Uses the dynamic's comment_num when it has text. Otherwise it uses the paging count
            // minus one, floored at zero, so a count of 0 is reported as 0 rather than -1.
            commentListener.onCountChanged(TextUtils.isEmpty(num) ? Math.max(presenter.getCommentListP().getNum() - 1, 0) : Integer.parseInt(num), currentTab);
        }
    }

    public void updateCommentCount() {
        if (commentListener != null) {
            int commentCount;
            // A non-empty comment_num on the current dynamic wins over the paging model's count.
            // It must be decimal integer text for parseInt.
            if (currentTab == TAB_COMMENT) {
                Dynamic dynamic = presenter.getCurrentDynamic();
                if (dynamic == null || TextUtils.isEmpty(dynamic.getComment_num())) {
                    commentCount = presenter.getCommentListP().getNum();
                } else {
                    commentCount = Integer.parseInt(dynamic.getComment_num());
                }
            } else {
                if (presenter.getCurrentDynamic() == null || TextUtils.isEmpty(presenter.getCurrentDynamic().getLike_num())) {
                    commentCount = presenter.getLikeListP().getNum();
                } else {
                    // On the likes tab the dynamic's like_num is preferred whenever a dynamic is
                    // set and its count text is not empty.
                    commentCount = Integer.parseInt(presenter.getCurrentDynamic().getLike_num());
                }
            }
            commentListener.onCountChanged(commentCount, currentTab);
        }
    }

    @Override
    public void showDynamic(Dynamic response) {
        getPresenter();
        // Stores the dynamic that updateCommentCount and removeComment read their counts from.
        presenter.setCurrentDynamic(response);
    }

    /**
     * Host callbacks. The count is sent together with the tab, so one listener can tell comment
     * totals from like totals.
     */
    public interface CommentActionListener {
        void onCountChanged(int commentCount, int currentTab);

        void onCommentClick(DynamicComment comment, int position);

        void onCommentLongClick(DynamicComment comment, int position);
    }

}
