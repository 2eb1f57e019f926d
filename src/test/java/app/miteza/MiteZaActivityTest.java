/*
 * Adds one banner to the server's video_category list and starts the app on its main screen. It
 * then taps the card holding the "Video dating" text. The page that opens must have two tabs, the
 * second titled "Nearby", and a slider whose current slide carries the banner's redirect URL.
 */
package app.miteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c.m.m.activity.MiteZaActivityCMM;

import com.bravatro.assemble.navigation.AppNavigatorTest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.CallEndpoints;
import testsupport.AppTest;

/** The P2P video page: opened from the Home tab's video dating card, it shows the server's banners over its tabs. */
public class MiteZaActivityTest extends AppTest {



    @Test
    public void opensFromTheMainScreenWithTheBannerAndTabs() {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("image_url", server.getBaseUrl() + "/banner.png");
        banner.put("redirect_url", "app://video/intro");
        // The banner is added before the app starts, so the page's first banner request already
        // returns it.
        CallEndpoints.banners(server, "video_category").add(banner);
        Activity main = AppNavigatorTest.startToMain();
        waitFor(() -> visibleTexts(main).contains("Video dating"));
        ArrayList<View> card = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(card, "Video dating", View.FIND_VIEWS_WITH_TEXT);

        ((View) card.get(0).getParent()).performClick();
        Activity page = AppTest.next();

        assertTrue(page instanceof MiteZaActivityCMM);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The adapter is set after loading, so the check waits for it and for both tab pages
        // before reading the second title.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("Nearby", pager.getAdapter().getPageTitle(1));
        SliderLayout slider = page.findViewById(R.id.slider);
        // the slider holds no slides until the banners arrive (and divides by their count)
        InfinitePagerAdapter slides = (InfinitePagerAdapter) ((ViewPagerEx) slider.findViewById(R.id.daimajia_slider_viewpager)).getAdapter();
        waitFor(() -> slides.getRealCount() > 0);
        // The current slide's description must equal the banner's redirect_url, which ties the
        // slide to the server's banner data.
        assertEquals("app://video/intro", slider.getCurrentSlider().getDescription());
    }
}
