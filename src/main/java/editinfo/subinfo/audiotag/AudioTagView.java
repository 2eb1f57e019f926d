/*
 * View callbacks for when options have loaded and for closing the screen with a message.
 */
package editinfo.subinfo.audiotag;

import com.app.view.BaseView;

public interface AudioTagView extends BaseView {

    public void getOptionSuccess();

    public void finishWithMessage(String msg);
}
