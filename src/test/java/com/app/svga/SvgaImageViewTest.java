/*
 * Drives AutoSvgaImageView with .svga files built on the fly. svga zips a JSON spec into a
 * movie.spec entry. load passes the file's path to loadFromFile and polls until the result
 * callback replaces the marker value 1; 0 means success and -1 means failure. A successful load
 * must play through every frame and size the view to the movie's viewBox. A spec without a usable
 * movie, or an asset that cannot be found, must leave the view hidden and not playing.
 */
package com.app.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.AppTest;

/** The SVGA view: loads an animation file through the app's parser and plays it. */
public class SvgaImageViewTest extends AppTest {

    /** An .svga file: a zip holding the movie as movie.spec (JSON), as the parser reads it. */
    public static File svga(String spec) throws IOException {
        File file = File.createTempFile("movie", ".svga");
        // Try-with-resources closes the zip, which writes its central directory before anything
        // reads the file back; an unclosed zip cannot be opened.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(spec.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private static int load(AutoSvgaImageView view, File file) {
        // 1 marks the callback as not yet called, because the only codes these tests expect are 0
        // and -1.
        int[] result = {1};
        view.loadFromFile(file.getPath(), code -> result[0] = code);
        waitFor(() -> result[0] != 1);
        return result[0];
    }

    private static AutoSvgaImageView view() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoSvgaImageView view = new AutoSvgaImageView(host);
        host.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Test
    public void playsAnSvgaFileAtTheAnimationsSize() throws IOException {
        AutoSvgaImageView view = view();
        // 200 frames at 20 fps is ten seconds of animation. The later wait for frame 199, the last
        // index, shows that playback reached the end, and the 120 by 80 viewBox becomes the layout
        // size.
        File file = svga("{\"movie\":{\"viewBox\":{\"width\":120,\"height\":80},\"fps\":20,\"frames\":200},"
                + "\"sprites\":[{\"imageKey\":\"star\",\"frames\":[{\"alpha\":1,\"layout\":{\"x\":0,\"y\":0,\"width\":10,\"height\":10}}]}]}");

        List<Integer> shown = new ArrayList<>();
        view.setCallback(new SvgaAnimationCallback() {
            @Override
            public void onStep(int frame, double percentage) {
                shown.add(frame);
            }
        });

        assertEquals(0, load(view, file));
        waitFor(() -> shown.contains(199));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(120, view.getLayoutParams().width);
        assertEquals(80, view.getLayoutParams().height);
    }

    @Test
    public void aFileThatIsNoAnimationHidesTheView() throws IOException {
        AutoSvgaImageView view = view();

        // This spec has fps but no viewBox, frame count or sprites, and loading it reports -1.
        assertEquals(-1, load(view, svga("{\"movie\":{\"fps\":20}}")));
        waitFor(() -> view.getVisibility() == View.GONE);
        assertFalse(view.isPlaying());
    }

    @Test
    public void anAnimationTheAppDoesNotHaveHidesTheView() {
        AutoSvgaImageView view = view();

        int[] result = {1};
        // The missing asset goes through the same result callback as a file, with the same marker
        // value 1.
        view.loadFromAsset("no_such_animation.svga", code -> result[0] = code);
        waitFor(() -> result[0] != 1);
        assertEquals(-1, result[0]);
        assertEquals(View.GONE, view.getVisibility());
    }
}
