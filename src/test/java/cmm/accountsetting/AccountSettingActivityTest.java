/*
 * Tests that the account security list builds its rows from the menus in the signed-in profile.
 * For an account with no bound phone, the phone row must show a not-bound state and, when tapped,
 * open the phone binding screen.
 */
package cmm.accountsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.BindMobileActivityCMM;

public class AccountSettingActivityTest extends SettingsTestBase {

    @Test
    public void anUnboundPhoneRowOpensTheBindingScreen() {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("title", "Phone number");
        menu.put("url", "app://users/bind_mobile");
        signInWithProfile("is_bind_mobile", false, "account_security_menus", Collections.singletonList(menu));
        AccountSettingActivity activity = open(AccountSettingActivity.class, null);
        // The single menu given becomes the list's first row.
        View row = layout(activity.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals("Phone number", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Not bound", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        click(row);
        // Tapping the row follows its link, which must start the binding activity.
        assertEquals(BindMobileActivityCMM.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
