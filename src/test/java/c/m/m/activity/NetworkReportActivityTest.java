/*
 * Robolectric tests of the network report screen against the test server. The base-info text shows
 * the signed-in uid and the socket state, and the refresh button rewrites that text. The test
 * button pings, fills the two result views and posts a "network" report to the server. Each test
 * signs in, opens the screen and acts through its buttons, then polls with waitFor, because the
 * ping and the report finish off the main thread.
 */
package c.m.m.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.chat.WebSocketManager;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import apiserver.CoreEndpoints;
import apiserver.SettingsEndpoints;
import app.chat.ChatTestBase;

public class NetworkReportActivityTest extends ChatTestBase {


    @Test
    public void showsTheUserAndTheSocketStateAndRefreshes() {
        signInWithProfile("nickname", "me");
        NetworkReportActivityCMM activity = open(NetworkReportActivityCMM.class, null);
        TextView info = activity.findViewById(R.id.txt_base_info);
        assertTrue(info.getText().toString().contains("uid: " + me));
        // Nothing has asked the socket to connect yet, so the text must hold the label for the
        // unconnected state; after connecting, the other label is expected.
        assertTrue(info.getText().toString().contains("未连接"));

        // Both sides must see the connection before the refresh: first the server's socket
        // registry, then the client manager's flag. Otherwise the refreshed text could still show
        // the old state.
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        waitFor(() -> WebSocketManager.getInstance().isConnected());
        // The assertion reads the same TextView again, so it checks what the refresh click wrote
        // into it.
        activity.findViewById(R.id.btn_refresh).performClick();
        assertTrue(info.getText().toString().contains("已连接"));
    }

    /** The network test pings the server, shows the result and reports it with the screen's info. */
    @Test
    public void theNetworkTestReportsToTheServer() {
        signInWithProfile("nickname", "me");
        NetworkReportActivityCMM activity = open(NetworkReportActivityCMM.class, null);
        activity.findViewById(R.id.btn_test).performClick();
        // The report is posted only after the ping finishes, so the test polls until the server
        // has stored at least one.
        waitFor(() -> !SettingsEndpoints.reports(server).isEmpty());
        Map<String, Object> report = SettingsEndpoints.reports(server).get(0);
        // Type and reporter are compared as one list, so a failure shows both values together.
        assertEquals(List.of("network", me), List.of(report.get("type"), report.get("reporter_id")));
        String result = ((TextView) activity.findViewById(R.id.txt_ping_result)).getText().toString();
        // The ping goes to the loopback test server, and the summary must show 50 packets sent and
        // all 50 received.
        assertTrue(result.startsWith("127.0.0.1 sent:50 received:50"));
        // The report's data carries the screen's info text, which includes the uid.
        assertTrue(report.get("data").toString().contains("uid: " + me));
    }

    /** The ping's summary shows on its own line and is not appended again to the step log. */
    @Test
    public void thePingSummaryIsNotRepeatedInTheLog() {
        signInWithProfile("nickname", "me");
        NetworkReportActivityCMM activity = open(NetworkReportActivityCMM.class, null);
        activity.findViewById(R.id.btn_test).performClick();
        waitFor(() -> !SettingsEndpoints.reports(server).isEmpty());
        SettingsEndpoints.reports(server).clear(); // the report case reads the first report
        String result = ((TextView) activity.findViewById(R.id.txt_ping_result)).getText().toString();
        // The summary in the result view must not appear anywhere inside the step log view.
        assertFalse(((TextView) activity.findViewById(R.id.txt_ping_info)).getText().toString().contains(result));
    }
}
