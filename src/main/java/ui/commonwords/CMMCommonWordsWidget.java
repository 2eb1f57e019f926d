/*
 * Shows the user's common words in a swipeable, refreshable list, lets the user delete their own
 * words by swiping, and returns a tapped word's content as the activity result. The widget keeps
 * no word data: the adapter and the swipe-menu creator read the presenter's list by position, and
 * the presenter calls onListUpdated after each fetch or delete. The adapter gets whatever the
 * presenter field holds when onCreateContent runs, so getPresenter must have been called before
 * then.
 */
package ui.commonwords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FastWord;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CMMCommonWordsWidget extends BaseWidget implements CommonWordsView {

	protected CommonWordsPresenter presenter;
	private SwipeRecyclerView recyclerView;
	private CommonWordsAdapter adapter;

	// only words added by the user get a delete action
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
			// getWord returns null for a position outside the list, so a stale position gets no
			// menu.
			FastWord word = presenter.getWord(position);
			if (word == null || word.isIs_system()) {
				return;
			}
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
					.setBackgroundColorResource(R.color.red_color)
					.setText(R.string.delete)
					.setTextColor(getResources().getColor(R.color.white_normal))
					.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70))
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Adding to the right menu pairs with the RIGHT_DIRECTION check in menuClickListener;
			// an item put in the left menu would only close the menu.
			swipeRightMenu.addMenuItem(deleteItem);
		}
	};

	private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
		@Override
		public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
			// The menu is closed before any delete request, whatever the direction.
			menuBridge.closeMenu();
			// Only the right-hand menu deletes; any other direction only closes the menu.
			int direction = menuBridge.getDirection();
			if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
				// adapterPosition indexes the presenter's list directly, and the row goes away
				// only after the server confirms and the presenter calls onListUpdated.
				presenter.deleteWord(adapterPosition);
			}
		}
	};

	public CMMCommonWordsWidget(Context context) {
		super(context);
	}

	public CMMCommonWordsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CMMCommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.cmm_widget_common_words);
		recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setSwipeMenuCreator(swipeMenuCreator);
		recyclerView.setOnItemMenuClickListener(menuClickListener);
		// smartRefreshLayout is an inherited field, not one declared here.
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		adapter = new CommonWordsAdapter(presenter);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		presenter.refresh();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		presenter.loadMore();
	}


	@Override
	public void onListUpdated(boolean isEmpty) {
		// Passes the latest page's last-page flag to requestDataFinish, then redraws every row,
		// since both appends and removals end up here.
		requestDataFinish(presenter.getWordListP().isLastPaged());
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}


	@Override
	public void onWordSelected(FastWord word) {
		// mActivity is inherited; the chosen word's content becomes the activity result.
		if (word != null && mActivity != null)
			mActivity.setResult(word.getContent());
	}


	@Override
	public void onResume() {
		super.onResume();
		// Every resume shows progress and refetches from the first page, dropping any pages loaded
		// before.
		showProgress();
		presenter.refresh();
	}

	@Override
	public BasePresenter getPresenter() {
		// Created once and reused on later calls.
		if (presenter == null)
			presenter = new CommonWordsPresenter(this);
		return presenter;
	}
}
