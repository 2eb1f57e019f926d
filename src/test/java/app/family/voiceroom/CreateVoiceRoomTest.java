package app.family.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.CreateVoiveRoomActivityCMM;

public class CreateVoiceRoomTest extends FamilyTestBase {

    private CreateVoiceRoomPresenter open(FamilyEndpoints.Circle family) {
        VoiceRoomPrepare prepare = new VoiceRoomPrepare();
        prepare.setId(String.valueOf(family.id));
        CreateVoiveRoomActivityCMM activity = open(CreateVoiveRoomActivityCMM.class, prepare);
        return (CreateVoiceRoomPresenter) ((CreateVoiceRoomWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    @Test
    public void thePatriarchOpensTheFamilysVoiceRoom() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Singers", signIn("nickname", "boss"));
        open(family).createRoom("Evening songs", 1);
        waitFor(() -> "Evening songs".equals(family.fields.get("voice_room_theme")));
        waitFor(() -> "The voice room is open".equals(lastToast()));
    }

    @Test
    public void aTooShortThemeIsRefused() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Quiet", signIn("nickname", "boss"));
        open(family).createRoom("x", 0);
        waitFor(() -> "The theme must have 2 to 15 characters".equals(lastToast()));
        assertNull(family.fields.get("voice_room_theme"));
    }
}
