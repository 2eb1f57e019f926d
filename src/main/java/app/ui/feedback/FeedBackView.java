/*
 * Callbacks the presenter and the image adapter use to update the feedback screen.
 */
package app.ui.feedback;

import com.app.model.protocol.BaseProtocol;
import com.app.view.BaseView;

public interface FeedBackView extends BaseView {

	void updateImageNumber();

	void onFeedBackSuccess(BaseProtocol baseProtocol);

	void onImageClick(int position);
}
