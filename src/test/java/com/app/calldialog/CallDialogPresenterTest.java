package com.app.calldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.calldialog.listener.CallDialogListener;
import com.app.calldialog.presenter.CallDialogPresenter;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import testsupport.AppTest;

public class CallDialogPresenterTest extends AppTest {

    /** The call screen as the presenter sees it: what it was told. */
    static class Screen implements CallDialogListener {
        final List<String> events = new ArrayList<>();
        public void updateDialog(AgoraDialog dialog) { events.add("call " + dialog.getAction()); }
        public void updatePeers(AgoraDialog dialog) { events.add("room " + dialog.getAction()); }
        public void updateTimeText(int count) { }
        public void onAccepted(AgoraDialog dialog) { }
        public void onReverseCall(AgoraDialog dialog) { }
        public void onClosed2() { events.add("closed"); }
        public void onJoinChannelFail() { }
        public void onReportHeart(ReportHeart reportHeart) { }
        public void setTopTip(String text) { }
        public void showWaitingProgress() { events.add("waiting"); }
        @Override public void showToast(String text) { events.add("toast " + text); }
        @Override public void requestDataFinish() { events.add("answered"); }
    }

    /** Places a call from caller to callee on the server and returns its id. */
    private static String placeCall(int caller, int callee) throws Exception {
        String url = server.getBaseUrl() + "/api/dialogs/call?sid=" + server.login(caller) + "&ret_code=" + callee + "&type=video";
        try (InputStream in = new URL(url).openStream()) {
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return com.alibaba.fastjson.JSON.parseObject(json).getString("id");
        }
    }

    @Test
    public void theCalledUserAcceptsAndTheCallScreenOpens() throws Exception {
        int callee = signIn("nickname", "Callee");
        String id = placeCall(addUser("nickname", "Caller"), callee);
        Screen screen = new Screen();
        CallDialogPresenter presenter = new CallDialogPresenter(screen);

        presenter.sendResponse(id, "accept");
        waitFor(() -> screen.events.contains("call accept") || screen.events.contains("room accept"));

        assertEquals("waiting", screen.events.get(0));
    }

    @Test
    public void answeringAnEndedCallShowsTheReasonAndCloses() throws Exception {
        int callee = signIn("nickname", "Late");
        String id = placeCall(addUser("nickname", "Impatient"), callee);
        Screen screen = new Screen();
        CallDialogPresenter presenter = new CallDialogPresenter(screen);
        presenter.sendResponse(id, "reject");
        waitFor(() -> screen.events.contains("answered"));

        presenter.sendResponse(id, "accept");
        waitFor(() -> screen.events.contains("closed"));

        assertTrue(screen.events.contains("toast The call has ended"));
    }
}
