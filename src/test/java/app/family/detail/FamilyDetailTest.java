/*
 * Checks the family page. A visitor sees the family's name from the server and can apply to join;
 * a second tap gets a toast and adds no second application. The patriarch's first visit shows a
 * guide whose pointer sits on the centre of the voice room icon.
 */
package app.family.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.app.views.GuideViews;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyDetailActivityCMM;

public class FamilyDetailTest extends FamilyTestBase {

    @Test
    public void showsTheFamilyAndSendsAJoinApplication() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss"));
        int me = signIn("nickname", "visitor");
        FamilyDetailActivityCMM activity = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getFamily() != null);
        assertEquals("Owls", presenter.getFamily().getName());
        click(activity.findViewById(R.id.tv_apply));
        waitFor(() -> !family.applications.isEmpty());
        assertEquals(me, family.applications.get(0).get("id"));
        waitFor(() -> "Application sent".equals(lastToast()));
        // A second tap must be refused, leaving exactly one application.
        click(activity.findViewById(R.id.tv_apply));
        waitFor(() -> "You have applied already".equals(lastToast()));
        assertEquals(1, family.applications.size());
    }

    @Test
    public void thePatriarchsFirstVisitGuidePointsAtTheVoiceRoomIcon() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Owls", signIn("nickname", "boss"));
        FamilyDetailActivityCMM activity = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View[] point = new View[1];
        // The guide is the decor view's newest child. point[0] keeps the pointer found inside the
        // wait so it can be compared afterwards.
        waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof GuideViews
                && (point[0] = decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.iv_point)).getVisibility() == View.VISIBLE);
        assertArrayEquals(centre(activity.findViewById(R.id.iv_create_audio)), centre(point[0]));
    }

    /**
     * Gives the view's centre on screen: the left edge plus half the width and the top plus half
     * the height. For example, a 40 by 40 view at (100, 200) gives (120, 220).
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }
}
