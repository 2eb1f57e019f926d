package app.family.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.app.xagoravideo.AgoraRendererManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.FamilyEndpoints;
import c.m.m.activity.CreateVoiveRoomActivityCMM;

public class CreateVoiceRoomTest extends VoiceRoomTestBase {

    /** Taps the voice-room icon on the family's page and types the theme on the screen it opens. */
    private static void createFrom(Activity familyPage, String theme) {
        View icon = familyPage.findViewById(R.id.iv_create_audio);
        assertEquals(View.VISIBLE, icon.getVisibility());
        click(icon);
        Activity create = nextClosedAfter();
        assertTrue(create instanceof CreateVoiveRoomActivityCMM);
        ((EditText) create.findViewById(R.id.et_voice_room_theme)).setText(theme);
        click(create.findViewById(R.id.tv_commit));
    }

    @Test
    public void thePatriarchOpensTheVoiceRoomFromTheFamilysPageAndTheChatEntersIt() {
        int me = signIn("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Singers", me);
        connectSocket(me);
        click(openFamilyPage(family).findViewById(R.id.tv_chat));
        Activity chat = nextClosedAfter();
        click(chat.findViewById(R.id.tv_top_right));
        Activity familyPage = nextClosedAfter();
        waitFor(() -> familyPage.findViewById(R.id.iv_create_audio).getVisibility() == View.VISIBLE);

        createFrom(familyPage, "Lullabies");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_got_it));
        waitFor(() -> "Lullabies".equals(family.fields.get("voice_room_theme")));
        waitFor(() -> "The voice room is open".equals(lastToast()));
        waitFor(() -> chat.findViewById(R.id.voice_room_view).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(chat).contains("Lullabies"));
    }

    @Test
    public void aTooShortThemeIsRefused() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Quiet", signIn("nickname", "boss"));
        createFrom(openFamilyPage(family), "x");
        waitFor(() -> "最少输入2个字".equals(lastToast()));
        assertNull(family.fields.get("voice_room_theme"));
    }

    @Test
    public void aMemberHasNoVoiceRoomIcon() {
        int me = signIn("nickname", "singer");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", addUser("nickname", "boss"), me);
        assertEquals(View.GONE, openFamilyPage(family).findViewById(R.id.iv_create_audio).getVisibility());
    }

    @Test
    public void thePatriarchClosesTheRoom() {
        int me = signIn("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Night", me);
        openRoom(me, family, "Lullabies");
        Activity chat = enterRoom(me, family);
        click(chat.findViewById(R.id.iv_create_voice_room));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(() -> Integer.valueOf(0).equals(family.fields.get("voice_room_status")));
        waitFor(() -> chat.findViewById(R.id.voice_room_view).getVisibility() == View.GONE);
        waitFor(() -> "The voice room is closed".equals(lastToast()));
        assertFalse(AgoraRendererManager.getInstance().isJoined());
    }
}
