/*
 * Callback the fans presenter uses to report loaded data and emptiness.
 */
package c.m.m.module.fans3;

import com.app.view.BaseView;

/**
 * 粉丝
 */

public interface FansView extends BaseView {
    void onDataLoaded(boolean isEmpty);
}
