/*
 * Tests posting a dynamic. Before each test, open clears the server's feeds, signs in and builds
 * the activity. pick hands the create widget a picker result made of fresh temp files. publish
 * taps the top-right button and waits for the screen to close. Each test then reads the server's
 * first feed, which is the post just made, because the list starts empty.
 */
package dynamic.createdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.CreateDynamicActivityCMM;

public class CreateDynamicActivityTest extends DynamicsTestBase {

    /**
     * Built anew by open before each test.
     */
    private CreateDynamicActivityCMM activity;

    @Before
    public void open() {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        // setup() takes the activity through create, start and resume, so its views can be used at
        // once.
        activity = Robolectric.buildActivity(CreateDynamicActivityCMM.class).setup().get();
    }

    @Test
    public void picturesFromThePickerAreUploadedAndPostedWithTheText() throws Exception {
        // Request 15 with two JPEG files.
        pick(15, "image/jpeg", 2);
        ((EditText) activity.findViewById(R.id.et_content)).setText("Two views");
        publish();

        DynamicEndpoints.Feed feed = DynamicEndpoints.feeds(server).get(0);
        assertEquals(me, feed.userId);
        assertEquals("Two views", feed.content);
        // JPEG mime types are expected to post with fileType "image".
        assertEquals("image", feed.fileType);
        assertEquals(2, feed.files.size());
        for (String url : feed.files) {
            // Every posted URL must end with a name the server recorded as an upload. This proves
            // the files were uploaded before the post. The URL is also the failure message.
            assertTrue(url, DynamicEndpoints.uploads(server).stream().anyMatch(url::endsWith));
        }
    }

    @Test
    public void aVideoIsPostedWithoutText() throws Exception {
        // Request 14 with one MP4 file. No text is typed, and the post must still go through.
        pick(14, "video/mp4", 1);
        publish();

        DynamicEndpoints.Feed feed = DynamicEndpoints.feeds(server).get(0);
        assertEquals("video", feed.fileType);
        assertEquals(1, feed.files.size());
    }

    /** Hands the widget the picker's answer to the request (14 a video, 15 pictures) with new files. */
    private void pick(int request, String mimeType, int count) throws Exception {
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The suffix follows the mime type: .mp4 for any "video..." type, .jpg otherwise.
            File file = File.createTempFile("picked", mimeType.startsWith("video") ? ".mp4" : ".jpg");
            // Three bytes, so the file exists and is not empty.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            // Only the real path and the mime type are set on each LocalMedia.
            media.setRealPath(file.getPath());
            media.setMimeType(mimeType);
            picked.add(media);
        }
        CMMCreateDynamicWidget widget = activity.findViewById(R.id.create_widget);
        // RESULT_OK with the list packed into an Intent by PictureSelector, as the picker would
        // return it.
        widget.onActivityResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** Taps Publish and waits until the posted screen closes. */
    private void publish() {
        // Used before every tap on the publish button in this file, here and in
        // aPostWithoutPicturesIsRefused.
        waitOutDoubleClick();
        click(activity.findViewById(R.id.view_top_right));
        // The activity finishes only after the post succeeds, so feeds can be read right after
        // this.
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void aPostWithoutPicturesIsRefused() {
        ((EditText) activity.findViewById(R.id.et_content)).setText("only words");
        waitOutDoubleClick();
        click(activity.findViewById(R.id.view_top_right));
        // Text alone is refused with the fixed toast, read straight after the tap, and no feed
        // reaches the server.
        assertEquals("发动态需图片哦～", ShadowToast.getTextOfLatestToast());
        assertTrue(DynamicEndpoints.feeds(server).isEmpty());
    }
}
