package app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;

/** The main screen's Moments tab (DynamicTabFragment): the feed with the love-story strip, and a like. */
public class MomentsTabTest extends DynamicsTestBase {

    @Test
    public void theMomentsTabListsTheFeedUnderTheLoveStoryStripAndSendsALike() {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        DynamicEndpoints.Feed feed = DynamicEndpoints.post(server, lily, "sunny day", "", "", "", "image",
                List.of(server.getBaseUrl() + "/feed/sun.jpg"));

        MainActivity main = openMain();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Moments", View.FIND_VIEWS_WITH_TEXT);
        View tab = found.get(0);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor(() -> visibleTexts(main).contains("sunny day"));
        // the strip holds the picture dynamic
        RecyclerView strip = main.findViewById(R.id.auto_recyclerview);
        waitFor(() -> strip.isShown() && strip.getAdapter().getItemCount() == 1);

        click(main.findViewById(R.id.rl_like));
        waitFor(() -> feed.likers.contains(me));
        TextView likes = main.findViewById(R.id.tv_like);
        waitFor(() -> "1".equals(likes.getText().toString()));
    }

    /** The main screen as the launcher leaves it, with the client config loaded. */
    private static MainActivity openMain() {
        ClientConfigP[] config = {null};
        ControllerManager.getImageLoader().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP p) {
                config[0] = p;
            }
        });
        waitFor(() -> config[0] != null);
        ControllerManager.getNavigator().putExtra("auth_version", config[0]);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
