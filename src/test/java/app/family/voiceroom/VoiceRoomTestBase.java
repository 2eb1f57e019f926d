package app.family.voiceroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.app.xagoravideo.AgoraRendererManager;
import com.bravatro.assemble.R;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.family.detail.FamilyDetailPresenter;
import app.family.detail.WbogFamilyDetailWidget;
import c.m.m.activity.FamilyDetailActivityCMM;

/** Base of the voice room tests: the family chat, with its voice room, opened from the family's page. */
public abstract class VoiceRoomTestBase extends FamilyTestBase {

    /** Leaving the chat leaves the room's channel on the main thread: that runs before the next test. */
    @After
    @Override
    public void closeScreens() {
        super.closeScreens();
        shadowOf(Looper.getMainLooper()).idle();
        // a call answered in the room may join the room's channel again as it ends: left, as leaving the app does
        if (AgoraRendererManager.getInstance().isJoined()) {
            AgoraRendererManager.getInstance().leaveChannel();
            waitFor(() -> !AgoraRendererManager.getInstance().isJoined());
        }
    }

    /** The family's page, loaded, with the microphone and camera allowed (the voice room asks for both). */
    protected static FamilyDetailActivityCMM openFamilyPage(FamilyEndpoints.Circle family) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) detail.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getFamily() != null);
        return detail;
    }

    /** Clicks "chat" on the family's page; the chat enters the family's open voice room and joins its channel. */
    protected static Activity enterRoom(int me, FamilyEndpoints.Circle family) {
        connectSocket(me);
        click(openFamilyPage(family).findViewById(R.id.tv_chat));
        Activity chat = nextClosedAfter();
        waitFor(() -> chat.findViewById(R.id.voice_room_view).getVisibility() == View.VISIBLE);
        waitFor(() -> AgoraRendererManager.getInstance().isJoined());
        return chat;
    }

    /** Opens the family's voice room as its patriarch does. */
    protected static void openRoom(int patriarch, FamilyEndpoints.Circle family, String theme) {
        requestAs(patriarch, "/api/voice_rooms/create", "family_id=" + family.id + "&theme=" + theme + "&notice_status=0");
    }
}
