/*
 * Callbacks the album presenter uses to route taps and redraw.
 */
package app.album;

import com.app.view.BaseView;

public interface AlbumView extends BaseView {
    public void onItemClick(int position);
    public void refreshState(boolean isEmpty);
}
