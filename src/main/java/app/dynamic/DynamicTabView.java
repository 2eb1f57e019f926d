/*
 * View contract that receives a loaded DynamicListP for display.
 */
package app.dynamic;

import com.app.model.protocol.DynamicListP;
import com.app.view.BaseView;

public interface DynamicTabView extends BaseView {

    void showDynamicList(DynamicListP dynamicListP);
}
