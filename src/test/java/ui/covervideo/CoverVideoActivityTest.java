package ui.covervideo;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.CoverVideoActivityCMM;

public class CoverVideoActivityTest extends SettingsTestBase {

    @Test
    public void showsTheExampleVideosAndSavesTheCover() {
        signInWithProfile("nickname", "me");
        CoverVideoActivityCMM activity = open(CoverVideoActivityCMM.class, null);
        RecyclerView examples = activity.findViewById(R.id.tv_examples);
        waitFor(() -> examples.getAdapter().getItemCount() == 1);
        CoverVideoPresenter presenter = (CoverVideoPresenter) ((CMMCoverVideoWidget) activity.findViewById(R.id.widget)).getPresenter();
        presenter.saveCoverUrl("covers/me.mp4");
        waitFor(() -> "covers/me.mp4".equals(serverUser().get("cover_video_oss_url")));
        waitFor(activity::isFinishing);
    }
}
