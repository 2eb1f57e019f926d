/*
 * View contract for the family members screen; adds nothing to BaseView.
 */
package app.family.members;

import com.app.view.BaseView;

public interface FamilyMembersView extends BaseView {
}
