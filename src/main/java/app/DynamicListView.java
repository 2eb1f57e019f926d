/*
 * Contract through which a screen receives a loaded dynamic list.
 */
package app;

import com.app.model.protocol.DynamicListP;
import com.app.view.BaseView;

public interface DynamicListView extends BaseView {
    void showDynamicList(DynamicListP dynamicListP);
}
