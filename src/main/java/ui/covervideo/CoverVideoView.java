/*
 * Callbacks the cover-video presenter makes into its widget: options loaded, example chosen, close
 * after saving, and a tip to show.
 */
package ui.covervideo;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TipPopup;
import com.app.view.BaseView;

public interface CoverVideoView extends BaseView {
	void onOptionsLoaded(UserOptionP options);

	void onExampleSelected(int position);

	void close();

	void showTip(TipPopup tip);
}
