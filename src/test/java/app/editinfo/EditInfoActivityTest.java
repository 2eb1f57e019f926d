package app.editinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.EditInfoActivityCMM;

public class EditInfoActivityTest extends SettingsTestBase {

    @Test
    public void aNicknameFromTheNicknamePageIsSavedToTheServer() {
        signInWithProfile("nickname", "Old");
        EditInfoActivityCMM activity = open(EditInfoActivityCMM.class, null);
        CMMEditInfoWidget widget = activity.findViewById(R.id.widget);
        EditInfoPresenter presenter = (EditInfoPresenter) widget.getPresenter();
        int row = 0;
        while (!"nickname".equals(presenter.getItem(row).getKey())) {
            row++;
        }
        assertEquals("Old", presenter.getItem(row).getContent());
        presenter.setMode(row);
        widget.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("str", "New name"));
        widget.saveInfo();
        waitFor(() -> "New name".equals(serverUser().get("nickname")));
    }
}
