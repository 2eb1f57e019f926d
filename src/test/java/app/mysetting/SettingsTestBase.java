package app.mysetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.model.BaseRuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.bean.User;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import testsupport.AppTest;

/**
 * Base of the settings tests (part 6): a signed-in user whose profile the app has loaded, screens
 * opened as the navigator opens them, and the toast last shown.
 */
public abstract class SettingsTestBase extends AppTest {

    protected static int userId;

    /** Signs in a new user with the fields and loads its profile as the app's current user. */
    protected static User signInWithProfile(Object... fields) {
        userId = signIn(fields);
        loadProfile();
        return BaseRuntimeData.getInstance().getUser();
    }

    /** The signed-in user as the server keeps it. */
    protected static Map<String, Object> serverUser() {
        return server.getUser(userId);
    }

    protected static <T extends Activity> T open(Class<T> type, Form form) {
        if (form != null) {
            ServiceProvider.getNavigator().putExtra("intent_form", form);
        }
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Clicks a view a second after the last click (the app's click listeners drop quicker repeats). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Clicks (as click does) the view that shows the text, or the nearest one around it that takes clicks. */
    protected static void clickText(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Hands a screen the result of the screen it started, once that one has finished, as the system does. */
    protected static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Lays out a list so that its adapter binds its rows. */
    protected static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Lays out a list as tall as its rows (as the user would scroll through them), so that every row is bound. */
    protected static RecyclerView layoutAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** A small picture written to a temp file. */
    protected static String picture() throws IOException {
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The result the picture picker hands back with one picked picture. */
    protected static Intent pickedPicture() throws IOException {
        LocalMedia media = new LocalMedia();
        media.setPath(picture());
        media.setRealPath(media.getPath());
        media.setCompressPath(media.getPath());
        return PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
    }

    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
