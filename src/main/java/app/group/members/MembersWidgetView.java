/*
 * Lets member tabs update the parent's select-all mark and gift label.
 */
package app.group.members;

import com.app.view.BaseView;

public interface MembersWidgetView extends BaseView {

    void clearSelectAll();

    void updateGiftText();
}
