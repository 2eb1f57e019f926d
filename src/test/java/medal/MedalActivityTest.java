/*
 * Checks that a user's medals are listed. Two medals are stored for another user, whose page is
 * then opened. The test waits for the adapter to report two items, and both rows must be laid out.
 */
package medal;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import apiserver.ProfileEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.MedalActivity;

public class MedalActivityTest extends SettingsTestBase {

    @Test
    public void listsTheMedalsOfTheUser() {
        signInWithProfile("nickname", "me");
        int other = addUser("nickname", "Alice");
        for (String name : new String[]{"Star", "Rocket"}) {
            // Each id is the name's length (4 and 6), so the two medals have distinct ids. Both
            // are marked as possessed.
            ProfileEndpoints.medals(server, other).add(new HashMap<>(Map.of("id", name.length(), "name", name, "is_possess", true)));
        }
        MedalActivity activity = open(MedalActivity.class, new UserForm(other, "", ""));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter is set only after the load, so the wait also covers a null adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // layout lays the list out so both rows exist as child views.
        assertEquals(2, layout(list).getChildCount());
    }
}
