package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.form.Form;
import com.luck.picture.lib.entity.LocalMedia;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


import testsupport.AppTest;

/**
 * Base of the chat tests (part 2): a signed-in user whose profile the app has loaded, screens
 * opened as the navigator opens them, and the toast last shown.
 */
public abstract class ChatTestBase extends AppTest {

    protected static int me;

    protected static void signInWithProfile(Object... fields) {
        me = signIn(fields);
        // The signed-in user's message database, opened as a sign-in opens it.
        DaoManager.instance().open(RuntimeData.getInstance().getContext(), String.valueOf(me), null);
        loadProfile();
    }

    protected static <T extends Activity> T open(Class<T> type, Form form) {
        return screen(type, form).get();
    }

    /** Opens a screen as open() does; its controller turns the phone. */
    protected static <T extends Activity> ActivityController<T> screen(Class<T> type, Form form) {
        if (form != null) {
            ServiceProvider.getNavigator().putExtra("intent_form", form);
        }
        return Robolectric.buildActivity(type).setup();
    }

    private static long lastClick;

    /**
     * Clicks as a user does, past the click guards: a screen drops a click within 800 ms (wall
     * clock) of its last one, and DoubleUtils keeps that time in a static, left from earlier tests.
     */
    protected static void click(View view) {
        waitFor(() -> System.currentTimeMillis() - lastClick > 800);
        forgetLastClick();
        view.performClick();
        lastClick = System.currentTimeMillis();
    }

    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A 40x30 PNG as the picture picker hands it back. */
    protected static LocalMedia pickedPicture() throws Exception {
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        media.setMimeType("image/png");
        return media;
    }
}
