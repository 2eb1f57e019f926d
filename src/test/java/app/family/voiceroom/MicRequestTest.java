package app.family.voiceroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.FamilyEndpoints;

/** A member's request for a seat, the managers' answer and a manager's action on a member's seat. */
public class MicRequestTest extends VoiceRoomTestBase {

    /** The row of the latest dialog's list that shows the text, once it shows. */
    private static View row(String text) {
        View[] found = new View[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != null && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View hit = find(child, text);
                if (hit != null) {
                    return view instanceof RecyclerView ? child : hit;
                }
            }
        }
        return view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
    }

    @Test
    public void aMemberAsksForAMicAndWithdrawsTheRequest() {
        int me = signIn("nickname", "singer");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", boss, me);
        openRoom(boss, family, "Songs");
        Activity chat = enterRoom(me, family);

        click(chat.findViewById(R.id.tv_pick_mic));
        waitFor(() -> FamilyEndpoints.voiceRoomRequests(server, family).containsKey(me));
        assertTrue(FamilyEndpoints.voiceRoomSeats(server, family).isEmpty());
        waitFor(() -> chat.findViewById(R.id.rl_apply).getVisibility() == View.VISIBLE);
        click(chat.findViewById(R.id.rl_apply));
        click(row("singer").findViewById(R.id.tv_cancel_apply));
        Dialog list = ShadowDialog.getLatestDialog();
        waitFor(() -> FamilyEndpoints.voiceRoomRequests(server, family).isEmpty());
        waitFor(() -> !list.isShowing());
    }

    @Test
    public void thePatriarchAgreesToAMembersRequestAndTheMemberSits() {
        int me = signIn("nickname", "boss");
        int member = addUser("nickname", "singer");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", me, member);
        openRoom(me, family, "Songs");
        requestAs(member, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=2");
        Activity chat = enterRoom(me, family);

        click(chat.findViewById(R.id.rl_apply));
        click(row("singer").findViewById(R.id.tv_accept));
        waitFor(() -> Integer.valueOf(member).equals(FamilyEndpoints.voiceRoomSeats(server, family).get(2)));
        assertTrue(FamilyEndpoints.voiceRoomRequests(server, family).isEmpty());
        waitFor(() -> visibleTexts(chat).contains("singer"));
    }

    @Test
    public void thePatriarchRemovesAMemberFromTheMic() {
        int me = signIn("nickname", "boss");
        int member = addUser("nickname", "singer");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", me, member);
        openRoom(me, family, "Songs");
        requestAs(member, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=1");
        requestAs(me, "/api/voice_rooms/auth", "id=" + family.id + "&user_id=" + member + "&status=1");
        Activity chat = enterRoom(me, family);
        waitFor(() -> visibleTexts(chat).contains("singer"));

        click(((ViewGroup) chat.findViewById(R.id.ll_mics)).getChildAt(0).findViewById(R.id.ll_voice_root));
        click(row(chat.getString(R.string.family_voice_room_kic_mic)));
        waitFor(() -> FamilyEndpoints.voiceRoomSeats(server, family).isEmpty());
        waitFor(() -> !visibleTexts(chat).contains("singer"));
    }
}
