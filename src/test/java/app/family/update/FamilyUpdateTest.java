/*
 * Checks renaming a family through the update screen: the patriarch's rename reaches the server,
 * and an elder's rename is refused with a toast.
 */
package app.family.update;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyUpdateActivityCMM;

public class FamilyUpdateTest extends FamilyTestBase {

    /**
     * Opens the update screen in name mode with a Family carrying just the id and the update type,
     * then types the name and submits.
     */
    private void rename(FamilyEndpoints.Circle circle, String name) {
        Family family = new Family();
        family.setId(circle.id);
        family.setUpdate_type(FamilyUpdatePresenter.UPDATE_NAME);
        FamilyUpdateActivityCMM activity = open(FamilyUpdateActivityCMM.class, family);
        ((EditText) activity.findViewById(R.id.edt_content)).setText(name);
        click(activity.findViewById(R.id.tv_commit));
    }

    @Test
    public void thePatriarchRenamesTheFamily() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Old name", signIn("nickname", "boss"));
        rename(family, "New name");
        // The server's fields map holds the saved name.
        waitFor(() -> "New name".equals(family.fields.get("name")));
    }

    @Test
    public void anElderCannotRenameIt() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Kept", addUser("nickname", "boss"));
        family.roles.put(signIn("nickname", "elder"), 2);
        rename(family, "Taken over");
        // After the refusal the server still holds the old name.
        waitFor(() -> "Only the patriarch can rename the family".equals(lastToast()));
        assertEquals("Kept", family.fields.get("name"));
    }
}
