/*
 * Screen callbacks for edit info: result return, row taps and notices.
 */
package app.editinfo;

import com.app.view.BaseView;

public interface EditInfoView extends BaseView {

    void returnResult();

    void onItemClick(int position);

    void onNotice(String notice);
}
