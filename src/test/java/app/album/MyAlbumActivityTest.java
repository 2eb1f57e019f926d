package app.album;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.app.model.protocol.bean.Album;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import apiserver.ProfileEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.MyAlbumActivityCMM;

public class MyAlbumActivityTest extends SettingsTestBase {

    @Test
    public void showsTheStoredPhotosAndDeletesOne() {
        signInWithProfile("nickname", "me");
        List<Map<String, Object>> stored = ProfileEndpoints.albums(server, userId);
        for (String id : new String[]{"a1", "a2"}) {
            stored.add(new java.util.HashMap<>(Map.of("id", id, "file_url", "http://img/" + id, "status", 1)));
        }
        MyAlbumActivityCMM activity = open(MyAlbumActivityCMM.class, null);
        AlbumPresenter presenter = (AlbumPresenter) ((CMMMyAlbumWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getAlbumList().size() == 2);
        presenter.removeAlbum(0);
        waitFor(() -> presenter.getAlbumList().size() == 1);
        assertEquals("a2", stored.get(0).get("id"));
        assertEquals(1, stored.size());
    }
}
