package c.m.m.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.chat.WebSocketManager;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.CoreEndpoints;
import app.chat.ChatTestBase;

public class NetworkReportActivityTest extends ChatTestBase {


    @Test
    public void showsTheUserAndTheSocketStateAndRefreshes() {
        signInWithProfile("nickname", "me");
        NetworkReportActivityCMM activity = open(NetworkReportActivityCMM.class, null);
        TextView info = activity.findViewById(R.id.txt_base_info);
        assertTrue(info.getText().toString().contains("uid: " + me));
        assertTrue(info.getText().toString().contains("未连接"));

        WebSocketManager.flushHandlers().runReceiveLoop();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        waitFor(() -> WebSocketManager.flushHandlers().isConnected());
        activity.findViewById(R.id.btn_refresh).performClick();
        assertTrue(info.getText().toString().contains("已连接"));
    }
}
