/*
 * Checks the album screen against the test server's per-user album list, reached through the
 * presenter of the screen's widget. Albums are added to the list the endpoint returns before the
 * screen opens, so the first load shows them. Removing one must drop it from both the presenter
 * and that list. A picked picture must be uploaded and kept as a new entry once save is clicked.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import apiserver.DynamicEndpoints;
import apiserver.ProfileEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.MyAlbumActivityCMM;

public class MyAlbumActivityTest extends SettingsTestBase {

    @Test
    public void showsTheStoredPhotosAndDeletesOne() {
        signInWithProfile("nickname", "me");
        List<Map<String, Object>> stored = ProfileEndpoints.albums(server, userId);
        for (String id : new String[]{"a1", "a2"}) {
            // Map.of is immutable, so each entry is copied into a HashMap and can be changed
            // later.
            stored.add(new java.util.HashMap<>(Map.of("id", id, "file_url", "http://img/" + id, "status", 1)));
        }
        MyAlbumActivityCMM activity = open(MyAlbumActivityCMM.class, null);
        AlbumPresenter presenter = (AlbumPresenter) ((CMMMyAlbumWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getAlbumList().size() == 2);
        // Removing position 0 drops a1, which leaves a2 first in the server list, as the
        // assertions below check.
        presenter.removeAlbum(0);
        waitFor(() -> presenter.getAlbumList().size() == 1);
        assertEquals("a2", stored.get(0).get("id"));
        assertEquals(1, stored.size());
    }

    @Test
    public void aPickedPhotoIsUploadedAndStored() throws Exception {
        signInWithProfile("nickname", "me");
        MyAlbumActivityCMM activity = open(MyAlbumActivityCMM.class, null);
        CMMMyAlbumWidget widget = activity.findViewById(R.id.widget);
        AlbumPresenter presenter = (AlbumPresenter) widget.getPresenter();
        // Feeds the widget a picker result under request code 188. The picture is only selected
        // here; nothing is uploaded until save is clicked.
        widget.onActivityResult(188, Activity.RESULT_OK, pickedPicture());
        assertEquals(1, presenter.getSelectedAlbums().size());
        click(activity.findViewById(R.id.tv_save));
        List<Map<String, Object>> stored = ProfileEndpoints.albums(server, userId);
        // Both conditions are needed: the server entry exists, and the presenter's album has
        // received its server id.
        waitFor(() -> stored.size() == 1 && presenter.getAlbumList().get(0).getId() != null);
        assertEquals(stored.get(0).get("id"), presenter.getAlbumList().get(0).getId());
        // The stored file_url must equal the address the server gives one of its uploads.
        assertTrue(DynamicEndpoints.uploads(server).stream().map(key -> DynamicEndpoints.address(server, key)).anyMatch(stored.get(0).get("file_url")::equals));
    }
}
