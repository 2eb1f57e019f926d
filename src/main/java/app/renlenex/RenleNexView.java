/*
 * Callbacks the presenter uses to redraw the list and route taps.
 */
package app.renlenex;

import com.app.view.BaseView;

public interface RenleNexView extends BaseView {
    void onDataChanged(boolean isEmpty,int index);

    void onItemClick(int index);

    void onAvatarClick(int index);
}
