package app.garvavex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import app.mysetting.SettingsTestBase;
import app.recommend.usergrid.UserGridFragment;
import c.m.m.activity.GarvaVexActivityCMM;

/** The recommended users' grid, and the full-screen pages of its users that a tap on one opens. */
public class GarvaVexTest extends SettingsTestBase {

    @Test
    public void opensTheTappedUserOfTheGridFullScreen() {
        signInWithProfile("nickname", "me");
        // the carousel's users have a cover (a user without one leaves its page unbound)
        addUser("nickname", "Ann", "cover_url", server.getBaseUrl() + "/uploads/ann.jpg");
        addUser("nickname", "Bea", "cover_url", server.getBaseUrl() + "/uploads/bea.jpg");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserGridFragment grid = new UserGridFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            grid.getView().findViewsWithText(found, "Bea", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View item = found.get(0);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        click(item);
        Activity pages = next();
        assertEquals(GarvaVexActivityCMM.class, pages.getClass());
        waitFor(() -> visibleTexts(pages).contains("Bea"));
        // the pager starts at the tapped user (Bea, the second of the list)
        assertEquals(1, ((ViewPager2) pages.findViewById(R.id.vp2)).getCurrentItem() % 2);
    }
}
