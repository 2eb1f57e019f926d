/*
 * View contract for the black list: the base view plus one notice after each load or removal.
 */
package app.blacklist;

import com.app.view.BaseView;

public interface BlackListView extends BaseView {

    /**
     * 数据加载完毕通知
     */
    void onDataLoaded(boolean isEmpty);
}
