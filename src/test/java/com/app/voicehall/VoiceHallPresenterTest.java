package com.app.voicehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.voicehall.presenter.VoiceHallPresenter;
import com.app.voicehall.view.VoiceHallView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

public class VoiceHallPresenterTest extends AppTest {

    private final int[] refreshes = {0};

    private VoiceHallPresenter enterRoom(int roomId) {
        VoiceHallPresenter presenter = new VoiceHallPresenter();
        presenter.registerWeexCallback(new VoiceHallView() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        FamilyVoiceRoomP room = new FamilyVoiceRoomP();
        room.setId(roomId);
        presenter.setVoiceRoom(room);
        return presenter;
    }

    @Test
    public void applyingForASeatTakesItAndMarksTheApplicationPending() {
        signIn("nickname", "Singer");
        VoiceHallPresenter presenter = enterRoom(7);

        presenter.requestSeat(2);
        waitFor(() -> refreshes[0] == 1);

        assertTrue(presenter.isSeatPending());
    }

    @Test
    public void aSecondSeatIsRefusedWithTheServersReason() {
        signIn("nickname", "Greedy");
        VoiceHallPresenter presenter = enterRoom(8);
        presenter.requestSeat(1);
        waitFor(() -> refreshes[0] == 1);

        presenter.requestSeat(3);
        waitFor(() -> "You are already on a mic".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, refreshes[0]);
    }
}
