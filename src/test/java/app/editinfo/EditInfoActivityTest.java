package app.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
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
        layoutAll(activity.findViewById(R.id.recyclerview));
        clickText(activity, "Old");
        NickNameActivityCMM page = (NickNameActivityCMM) next();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("New name");
        click(page.findViewById(R.id.view_top_left));
        returnResult(activity, page);
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(() -> "New name".equals(serverUser().get("nickname")));
        waitFor(activity::isFinishing);
    }

    @Test
    public void aPickedAvatarIsUploadedAndSaved() throws Exception {
        signInWithProfile("nickname", "me");
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        click(layoutAll(activity.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.iv_avatar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pickedPicture());
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(activity::isFinishing);
        Object key = serverUser().get("avatar_oss_url");
        assertTrue(DynamicEndpoints.uploads(server).contains(key));
        assertEquals(server.getBaseUrl() + "/" + key, serverUser().get("avatar_url"));
        assertEquals(serverUser().get("avatar_url"), BaseRuntimeData.getInstance().getUser().getAvatar_url());
    }

    @Test
    public void aClearedMonologueAndNoPersonalTagAreSavedEmpty() {
        signInWithProfile("nickname", "me", "monologue", "Hi there", "age", "24");
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        EditInfoPresenter presenter = (EditInfoPresenter) ((CMMEditInfoWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getUserOption() != null); // the tags to choose from have arrived
        layoutAll(activity.findViewById(R.id.recyclerview));
        assertFalse(visibleTexts(activity).contains("null null")); // no hometown yet
        assertTrue(visibleTexts(activity).contains("24岁")); // the 年龄 row
        clickText(activity, "Hi there");
        MonologueActivityCMM monologue = (MonologueActivityCMM) next();
        ((EditText) monologue.findViewById(R.id.et_monologue)).setText("");
        click(monologue.findViewById(R.id.view_top_left));
        returnResult(activity, monologue);
        shadowOf(Looper.getMainLooper()).idle();
        layoutAll(activity.findViewById(R.id.recyclerview));
        clickText(activity, "我的个性标签");
        TagActivityCMM tags = (TagActivityCMM) next();
        click(tags.findViewById(R.id.view_top_left));
        returnResult(activity, tags);
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.btn_top_right));
        waitFor(activity::isFinishing);
        assertEquals("", serverUser().get("monologue"));
        assertEquals(List.of(), ((Map<?, ?>) serverUser().get("personal_tags")).get("list"));
    }
}
