package subinfo.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.TagActivityCMM;

public class TagActivityTest extends SettingsTestBase {

    @Test
    public void chosenTagsAreReturnedAndTheLimitHolds() {
        signInWithProfile("nickname", "me");
        UserOptionP[] options = {null};
        ControllerManager.getUserApi().fetchUserOption("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP option) {
                options[0] = option;
            }
        });
        waitFor(() -> options[0] != null);
        ServiceProvider.getNavigator().putExtra("edit_info_tmp", new EditInfoB(4, 0, "sports", "Sports", "", null, true));
        ServiceProvider.getNavigator().putExtra("edituser_option_tmp", options[0]);
        TagActivityCMM activity = open(TagActivityCMM.class, null);
        CMMTagWidget widget = activity.findViewById(R.id.widget);
        TagPresenter presenter = (TagPresenter) widget.getPresenter();
        assertEquals(3, presenter.getTagItems().size());
        presenter.toggleTag(0);
        presenter.toggleTag(2);
        widget.submitSelectedTags();
        assertEquals("Running,Yoga", shadowOf(activity).getResultIntent().getStringExtra("str"));
    }
}
