package app.norvetec;

import static org.junit.Assert.assertTrue;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.PelnoTorActivityCMM;
import c.m.m.activity.PelnoTorActivityCMMAu;

public class PelnoTorActivityTest extends DynamicsTestBase {

    @Test
    public void myDynamicsAreListed() {
        signInWithProfile("me");
        post(addUser("nickname", "Lily"), "not mine");
        post(me, "mine");

        // AppNavigator.showPelnoTor opens it with an empty intent
        PelnoTorActivityCMM activity = Robolectric.buildActivity(PelnoTorActivityCMM.class).setup().get();
        waitFor(() -> visibleTexts(activity).contains("mine"));
        assertTrue(!visibleTexts(activity).contains("not mine"));
    }

    @Test
    public void theAuthVersionsOwnDynamicShowsDeleteAndATapDeletesIt() {
        signInWithProfile("me");
        DynamicEndpoints.Feed mine = post(me, "mine");

        PelnoTorActivityCMMAu activity = Robolectric.buildActivity(PelnoTorActivityCMMAu.class).setup().get();
        waitFor(() -> visibleTexts(activity).contains("mine"));
        assertTrue(activity.findViewById(R.id.tv_delete).isShown());
        click(activity.findViewById(R.id.tv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(() -> !visibleTexts(activity).contains("mine"));
        assertTrue(!DynamicEndpoints.feeds(server).contains(mine));
    }

    @Test
    public void theAuthVersionShowsTheVoicePillOnlyOnMyVoiceAndItPlays() throws Exception {
        signInWithProfile("me");
        postVoice(me, "hear me", new byte[] {7});
        post(me, "just words");

        PelnoTorActivityCMMAu activity = Robolectric.buildActivity(PelnoTorActivityCMMAu.class).setup().get();
        waitFor(() -> visibleTexts(activity).containsAll(List.of("hear me", "just words")));
        tapTheOneVoicePill(activity, "hear me");
    }
}
