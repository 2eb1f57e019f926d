/*
 * Tests creating a family. The fill helpers open the screen, set an avatar path on the presenter
 * directly, type a name and tap Commit. named then searches the server's families by name. The
 * tests cover success, a taken name, a failed avatar upload and a blank name.
 */
package family.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.CreateFamilyActivityCMM;

public class CreateFamilyTest extends FamilyTestBase {

    /**
     * Writes a 4-byte temp PNG and fills with its path. An IOException becomes an AssertionError
     * so tests need no throws clause.
     */
    private LwulCreateFamilyWidget fill(String name) {
        try {
            File avatar = File.createTempFile("avatar", ".png");
            Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4});
            return fill(name, avatar.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private LwulCreateFamilyWidget fill(String name, String avatarPath) {
        // The cast to String picks the open overload that takes a String argument.
        CreateFamilyActivityCMM activity = open(CreateFamilyActivityCMM.class, (String) null);
        LwulCreateFamilyWidget widget = activity.findViewById(R.id.widget);
        ((FamilyCreatePresenter) widget.getPresenter()).setAvatarUrl(avatarPath);
        ((EditText) activity.findViewById(R.id.edt_name)).setText(name);
        click(activity.findViewById(R.id.tv_commit));
        return widget;
    }

    /**
     * Returns the first family whose "name" field equals the name, or null when none matches.
     */
    private static FamilyEndpoints.Circle named(String name) {
        for (FamilyEndpoints.Circle family : FamilyEndpoints.state(server).families.values()) {
            if (name.equals(family.fields.get("name"))) {
                return family;
            }
        }
        return null;
    }

    @Test
    public void createsTheFamilyWithTheUserAsPatriarch() {
        int me = signIn("nickname", "founder");
        fill("Tigers");
        waitFor(() -> named("Tigers") != null);
        // The signed-in creator must hold role 1 in the new family.
        assertEquals(1, named("Tigers").role(me));
        waitFor(() -> "Family created".equals(lastToast()));
    }

    @Test
    public void aTakenNameIsRefusedWithTheServersReason() {
        // Lions already exists and belongs to another user before this user signs in.
        FamilyEndpoints.addFamily(server, "Lions", addUser("nickname", "other"));
        int me = signIn("nickname", "late");
        fill("Lions");
        waitFor(() -> "This name is taken".equals(lastToast()));
        // The late user was refused, so they hold role 0 in Lions.
        assertEquals(0, named("Lions").role(me));
    }

    @Test
    public void aFailedAvatarUploadCreatesNoFamily() {
        signIn("nickname", "founder");
        // No file exists at this path, so the avatar upload fails.
        fill("Bears", "/no/such/avatar.png");
        waitFor(() -> "Avatar upload failed".equals(lastToast()));
        assertNull(named("Bears"));
    }

    @Test
    public void anEmptyNameIsRefusedBeforeAnyRequest() {
        signIn("nickname", "blank");
        int before = FamilyEndpoints.state(server).families.size();
        fill("  ");
        // A blank name is refused with the fixed toast straight after the tap, and the family
        // count is unchanged.
        assertEquals("请输入家族昵称", lastToast());
        assertTrue(FamilyEndpoints.state(server).families.size() == before);
    }
}
