/*
 * Seeds two guide image URLs on the server and checks that the permission-settings list shows one
 * row per URL once its adapter is set. Only the row count is checked, not the loaded pictures.
 */
package app.permission;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Arrays;

import apiserver.SettingsEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.PermissionSettingActivityCMM;

public class PermissionSettingActivityTest extends SettingsTestBase {

    @Test
    public void showsTheGuideScreenshotsFromTheServer() {
        signInWithProfile("sex", 1);
        SettingsEndpoints.guideImages(server).addAll(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"));
        PermissionSettingActivityCMM activity = open(PermissionSettingActivityCMM.class, null);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
