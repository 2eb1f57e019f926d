/*
 * Declares the two callbacks a nearby-people view supplies: toggling its empty state and handling
 * item clicks.
 */
package app.nearby;

import com.app.view.BaseView;

/**
 * 文件描述: 附近人视图接口
 */

public interface NearbyView2 extends BaseView {

    void showEmpty(boolean isEmpty);

    void onItemClick(int position);
}
