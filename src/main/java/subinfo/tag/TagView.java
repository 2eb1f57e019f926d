/*
 * Callback letting the tag presenter refresh one changed row in its widget.
 */
package subinfo.tag;

import com.app.view.BaseView;

public interface TagView extends BaseView {

    void notifyTagChanged(int position);
}
