/*
 * Checks the family hall: its first tab lists families, its header shows the user's own family, a
 * row opens that family's page, and a search opens a hall limited to families matching the
 * keyword. row and list are package-level helpers that find rows by the name they show.
 */
package app.family.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;

public class FamilyHallTest extends FamilyTestBase {

    /** The row of the hall's list that shows the family of that name. */
    static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The list of the hall's first tab, once the tabs have come. */
    static RecyclerView list(FragmentActivity hall) {
        // The wait comes before fragment(), because the fragment is not there yet when the
        // activity opens.
        waitFor(() -> hall.getSupportFragmentManager().getFragments().stream().anyMatch(FamilyRecommendFragment.class::isInstance));
        return fragment(hall, FamilyRecommendFragment.class).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void showsTheUsersFamilyAndTheOthersAndARowOpensItsFamily() {
        int me = signIn("nickname", "member");
        loadProfile();
        // "Busy" is a family the user is not in, so it can only appear in the hall's list.
        FamilyEndpoints.Circle busy = FamilyEndpoints.addFamily(server, "Busy", addUser("nickname", "b1"), addUser("nickname", "b2"));
        // The user's own family appears in the header's tv_family_name, not in the list.
        FamilyEndpoints.addFamily(server, "Mine", addUser("nickname", "boss"), me);
        FamilyListPageActivityCMM activity = open(FamilyListPageActivityCMM.class, (String) null);
        RecyclerView rows = list(activity);
        waitFor(() -> row(rows, "Busy") != null);
        TextView mine = activity.findViewById(R.id.tv_family_name);
        waitFor(() -> mine.isShown() && "Mine".equals(mine.getText().toString()));

        // The row opens its link (app://family/detail?family_id=N): the family's page.
        click(row(rows, "Busy"));
        Activity detail = nextClosedAfter();
        assertTrue(detail instanceof FamilyDetailActivityCMM);
        waitFor(() -> visibleTexts(detail).contains("Busy"));
    }

    @Test
    public void aSearchFromTheHallListsTheFamiliesWhoseNameHoldsTheKeyword() {
        signIn("nickname", "searcher");
        FamilyEndpoints.addFamily(server, "Rock", addUser("nickname", "r1"));
        // The keyword "Rock & Roll" also contains "Rock". A count of one row proves that the plain
        // "Rock" family is left out.
        FamilyEndpoints.addFamily(server, "Rock & Roll", addUser("nickname", "r2"));
        FamilyListPageActivityCMM hall = open(FamilyListPageActivityCMM.class, (String) null);
        click(hall.findViewById(R.id.view_top_right));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edit)).setText("Rock & Roll");
        click(search.findViewById(R.id.tv_search));

        Activity found = nextClosedAfter();
        // The search results open as a new activity with the same first-tab list, so the same
        // helper finds it.
        RecyclerView rows = list((FragmentActivity) found);
        waitFor(() -> row(rows, "Rock & Roll") != null);
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
