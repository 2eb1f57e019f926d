/*
 * Callbacks the family detail screen implements to receive a loaded family, sign-in results,
 * membership and group changes, and an exit.
 */
package app.family.detail;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.view.BaseView;

public interface FamilyDetailView extends BaseView {
    void onDataReady();
    void onSignInSuccess(Family family);
    void renderFamily(Family family, boolean skipVoiceRoom);
    void onMemberGroupChanged(MemberGroup group);
    void onFamilyExited();
    void onFamilyChanged(Family family);
}
