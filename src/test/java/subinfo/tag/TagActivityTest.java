/*
 * Tests the personal tags from the edit-profile screen. It opens the tag page from its row,
 * chooses two tags and returns them. It then saves the profile, and checks both the server's
 * stored list and a fresh edit screen. The tag page's result is handed back to the edit screen by
 * hand before saving.
 */
package subinfo.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import app.editinfo.CMMEditInfoWidget;
import app.editinfo.EditInfoPresenter;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.TagActivityCMM;

public class TagActivityTest extends SettingsTestBase {

    @Test
    public void personalTagsChosenOnTheirPageAreSavedAndShownAgain() {
        signInWithProfile("nickname", "me");
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        EditInfoPresenter presenter = (EditInfoPresenter) ((CMMEditInfoWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getUserOption() != null); // the tags to choose from have arrived
        // The list's rows are laid out so that clickText can find the tag row's label.
        layoutAll(activity.findViewById(R.id.recyclerview));
        clickText(activity, "我的个性标签");
        TagActivityCMM page = (TagActivityCMM) next();
        clickText(page, "Cheerful");
        clickText(page, "Funny");
        // The top-left control closes the page with the chosen tags as its result.
        click(page.findViewById(R.id.view_top_left));
        // The tag page's result is handed back to the edit screen, which keeps the chosen tags.
        returnResult(activity, page);
        click(activity.findViewById(R.id.btn_top_right));
        // Saving finishes the edit screen, so the server has the tags once it is finishing.
        waitFor(activity::isFinishing);
        // The server keeps the tags under personal_tags.list, in the order they were tapped.
        assertEquals(List.of("Cheerful", "Funny"), ((Map<?, ?>) serverUser().get("personal_tags")).get("list"));
        // A new edit screen loads the profile again, so the tags it shows come from the server.
        EditInfoActivityCMM again = open(EditInfoActivityCMM.class, null);
        layoutAll(again.findViewById(R.id.recyclerview));
        assertTrue(visibleTexts(again).containsAll(List.of("Cheerful", "Funny")));
    }
}
