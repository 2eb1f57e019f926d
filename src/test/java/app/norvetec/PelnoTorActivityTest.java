package app.norvetec;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.PelnoTorActivityCMM;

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
}
