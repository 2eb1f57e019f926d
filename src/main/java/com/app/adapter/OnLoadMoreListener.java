/*
 * Callback fired by BaseRecyclerAdapter when binding nears the list end.
 */
package com.app.adapter;

/**
 * @功能: 加载更多
 *
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
