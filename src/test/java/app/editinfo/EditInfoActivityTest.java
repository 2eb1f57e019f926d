/*
 * Drives the edit-profile screen. Each test signs in with given profile fields, opens
 * EditInfoActivityCMM and edits rows in one of two ways: on sub-pages (nickname, monologue, tags),
 * whose result returnResult hands back, or in wheel pickers. It then saves with the title bar's
 * right button and reads the saved values from the server's user record. Rows exist only after
 * layoutAll lays out the RecyclerView, so layout is repeated after each change. The last test also
 * finds the saved height from another user's side, on the recommend list.
 */
package app.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.qqtheme.framework.widget.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import app.recommend.RecommendFragment;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.MonologueActivityCMM;
import c.m.m.activity.NickNameActivityCMM;
import c.m.m.activity.TagActivityCMM;

public class EditInfoActivityTest extends SettingsTestBase {

    @Test
    public void aNicknameFromTheNicknamePageIsSavedByTheTitleBarsSaveButton() {
        signInWithProfile("nickname", "Old");
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        assertEquals(activity.getString(R.string.title_edit_info), ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
        // Rows are laid out first, so clickText can find the row that shows the old nickname.
        layoutAll(activity.findViewById(R.id.recyclerview));
        clickText(activity, "Old");
        NickNameActivityCMM page = (NickNameActivityCMM) next();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("New name");
        // Going back through the top-left button ends the page; returnResult then delivers its
        // result to the edit screen.
        click(page.findViewById(R.id.view_top_left));
        returnResult(activity, page);
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(() -> "New name".equals(serverUser().get("nickname")));
        // The save is complete when the server holds the new name and the activity is finishing.
        waitFor(activity::isFinishing);
    }

    @Test
    public void aPickedAvatarIsUploadedAndSaved() throws Exception {
        signInWithProfile("nickname", "me");
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        // Row 1 holds the avatar. Its dialog's OK starts a picker activity, whose result is faked
        // with pickedPicture.
        click(layoutAll(activity.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.iv_avatar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pickedPicture());
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(activity::isFinishing);
        Object key = serverUser().get("avatar_oss_url");
        assertTrue(DynamicEndpoints.uploads(server).contains(key));
        // The stored avatar_url is the server base URL, a slash and the uploaded key, and the
        // app's runtime user takes the same URL.
        assertEquals(server.getBaseUrl() + "/" + key, serverUser().get("avatar_url"));
        assertEquals(serverUser().get("avatar_url"), BaseRuntimeData.getInstance().getUser().getAvatar_url());
    }

    @Test
    public void aClearedMonologueAndNoPersonalTagAreSavedEmpty() {
        signInWithProfile("nickname", "me", "monologue", "Hi there", "age", "24", "sex", 0);
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        EditInfoPresenter presenter = (EditInfoPresenter) ((CMMEditInfoWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getUserOption() != null); // the tags to choose from have arrived
        layoutAll(activity.findViewById(R.id.recyclerview));
        // A hometown whose province and city are both unset would show as "null null".
        assertFalse(visibleTexts(activity).contains("null null")); // no hometown yet
        assertTrue(visibleTexts(activity).contains("24岁")); // the 年龄 row
        assertTrue(visibleTexts(activity).contains("Female")); // the 性别 row
        clickText(activity, "Hi there");
        MonologueActivityCMM monologue = (MonologueActivityCMM) next();
        ((EditText) monologue.findViewById(R.id.et_monologue)).setText("");
        click(monologue.findViewById(R.id.view_top_left));
        returnResult(activity, monologue);
        // Lets the returned result reach the rows before they are laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        layoutAll(activity.findViewById(R.id.recyclerview));
        clickText(activity, "我的个性标签");
        TagActivityCMM tags = (TagActivityCMM) next();
        click(tags.findViewById(R.id.view_top_left));
        returnResult(activity, tags);
        // Coming back from the tag page without picking anything does not end the edit screen.
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(activity::isFinishing);
        assertEquals("", serverUser().get("monologue"));
        // No personal tag is saved as an empty list under personal_tags.
        assertEquals(List.of(), ((Map<?, ?>) serverUser().get("personal_tags")).get("list"));
    }

    @Test
    public void pickedOptionsShowOnReopeningAndThePickedHeightOnAnotherUsersHomeRow() {
        signInWithProfile("nickname", "Hana", "sex", 1);
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        EditInfoPresenter presenter = (EditInfoPresenter) ((CMMEditInfoWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getUserOption() != null);
        RecyclerView rows = layoutAll(activity.findViewById(R.id.recyclerview));
        assertTrue(visibleTexts(activity).contains("Male")); // the 性别 row
        clickText(activity, "身高");
        // The height wheel starts at 170cm, so two items down gives the 172cm checked below.
        pick(rows, 2); // from the 170cm it offers
        clickText(activity, "学历");
        pick(rows, 3); // from the first
        clickText(activity, "家乡");
        // One value per wheel: the province wheel turns one item, then the city wheel turns one
        // item.
        pick(rows, 1, 1); // the second province, its second city
        clickText(activity, "居住情况");
        pick(rows, 2);
        clickText(activity, "是否购车");
        pick(rows, 1);
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(activity::isFinishing);
        assertEquals("172cm", serverUser().get("height"));
        assertEquals("Master", serverUser().get("education"));
        assertEquals(List.of("Zhejiang", "Ningbo"), List.of(serverUser().get("home_province_name"), serverUser().get("home_city_name")));
        EditInfoActivityCMM again = open(EditInfoActivityCMM.class, null);
        layoutAll(again.findViewById(R.id.recyclerview));
        // Reopening shows the saved values, with the hometown as province and city joined by a
        // space.
        assertTrue(visibleTexts(again).containsAll(List.of("172cm", "Master", "Zhejiang Ningbo", "With friends", "No car yet")));

        // another user finds the height on Hana's Home row
        signInWithProfile("nickname", "other");
        MainActivity main = YuanfenTabTest.openMain();
        waitFor(() -> YuanfenTabTest.page(main, RecommendFragment.class) != null && YuanfenTabTest.page(main, RecommendFragment.class).getView() != null);
        RecyclerView home = YuanfenTabTest.page(main, RecommendFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor(() -> layoutAll(home).getChildCount() > 0 && visibleTexts(main).contains("Hana"));
        // Another user's Home row shows Hana's height with a leading dot.
        assertTrue(visibleTexts(main).contains("·172cm"));
    }

    /**
     * Turns each wheel of the shown picker down its list by the given number of items, as a finger
     * does, taps OK and lays out the rows again.
     */
    private static void pick(RecyclerView rows, int... items) {
        // Wheel i is turned by items[i]. Before each drag the looper idles for a second, so the
        // previous fling has settled. The drag starts at the wheel's centre and moves up by items
        // × height / 5, since five items are visible. For a 500-pixel wheel and 2 items, the drag
        // is -200 pixels.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < items.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last turn has settled
            int[] at = new int[2];
            wheels.get(i).getLocationInWindow(at);
            drag(picker.getWindow().getDecorView(), at[0] + wheels.get(i).getWidth() / 2f,
                    at[1] + wheels.get(i).getHeight() / 2f, 0, -items[i] * wheels.get(i).getHeight() / 5f); // five items show
        }
        ArrayList<View> ok = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        // Taps the dialog's OK, idles so the row takes the new value, and lays out the rows again.
        click(ok.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row has changed
        layoutAll(rows);
    }

    /**
     * Collects wheels depth-first in view-tree order, which fixes the order in which pick maps its
     * counts to the wheels.
     */
    private static List<WheelView> wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
