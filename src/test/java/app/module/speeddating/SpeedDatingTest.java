package app.module.speeddating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.DiscoveryEndpoints;
import apiserver.LoginEndpoints;
import app.mysetting.SettingsTestBase;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.SpeedDatingActivityCMM;

/** Speed dating from the fate page's "fast video" menu: the matching screen, and leaving it. */
public class SpeedDatingTest extends SettingsTestBase {

    private static void addMenu(String title, String url) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("title", title);
        menu.put("url", url);
        List<Map<String, Object>> menus = LoginEndpoints.appMenus(server, "home_top_nav");
        menus.removeIf(m -> url.equals(m.get("url")));
        menus.add(menu);
    }

    @Test
    public void matchesFromTheFatePageAndLeaves() {
        signInWithProfile("nickname", "me");
        int rival = addUser("nickname", "Rival");
        DiscoveryEndpoints.speedDatings(server).put(rival, "video");
        addMenu("Fast video", "app://dialogs/fast?type=video");
        addMenu("Fast audio", "app://dialogs/fast?type=audio");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MainActivity main = YuanfenTabTest.openMain();
        waitFor(() -> visibleTexts(main).contains("Fast video"));
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Fast video", View.FIND_VIEWS_WITH_TEXT);
        click((View) found.get(0).getParent());
        Activity dating = next();
        assertEquals(SpeedDatingActivityCMM.class, dating.getClass());
        TextView title = dating.findViewById(R.id.tv_sub_title_tip);
        waitFor(() -> title.getText().toString().startsWith("Finding you a video partner"));
        assertEquals("video", DiscoveryEndpoints.speedDatings(server).get(userId));
        click(dating.findViewById(R.id.view_top_left));
        waitFor(() -> !DiscoveryEndpoints.speedDatings(server).containsKey(userId));
    }
}
