package ui.anchorevalute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AnchorEvaluateActivityCMM;

public class AnchorEvaluateActivityTest extends SettingsTestBase {

    private AnchorEvaluateActivityCMM activity;
    private int anchorId;

    /** A request to the server as the given user (the call screens of the two phones); its answer's "id". */
    private static String as(int user, String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path + "&sid=" + server.login(user)).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("id");
        }
    }

    /**
     * The evaluation screen as the app opens it after a video call of 3 seconds with an anchor
     * asking 100 diamonds a minute, ended by the anchor (or after call "callId", when it is given).
     */
    private void open(String callId) throws Exception {
        signInWithProfile("nickname", "me", "diamond_info", Map.of("amount", 500));
        anchorId = addUser("nickname", "Anchor", "age", "23", "video_price", 100);
        if (callId == null) {
            callId = as(userId, "/api/dialogs/call?ret_code=" + anchorId + "&type=video");
            as(anchorId, "/api/dialogs/response?action=accept&id=" + callId);
            Thread.sleep(3000);
            as(userId, "/api/dialogs/report?id=" + callId);
            as(anchorId, "/api/dialogs/close?id=" + callId);
        }
        activity = Robolectric.buildActivity(AnchorEvaluateActivityCMM.class,
                new Intent().putExtra("str", callId)).setup().get();
    }

    /** Taps a view of the screen, which drops taps that come within 800 ms (real time) of the last. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        click(view);
    }

    /** A finger's tap on the stars, x pixels from their left edge, as the screen receives it. */
    private void touchStars(float x) {
        View stars = activity.findViewById(R.id.ratingBar);
        int[] at = new int[2];
        stars.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + stars.getHeight() / 2f, 0));
        }
    }

    /** Taps the option with the given text and Submit, and waits until the stand-in has the evaluation. */
    private void commitWithOption(String option) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.recyclerview).findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        tap((View) found.get(0).getParent());
        tap(activity.findViewById(R.id.tv_commit));
        waitFor(() -> evaluation() != null);
    }

    private static DiscoveryEndpoints.Evaluation evaluation() {
        return DiscoveryEndpoints.evaluations(server).stream().filter(e -> e.userId == userId).findFirst().orElse(null);
    }

    @Test
    public void showsTheCallAndEvaluatesTheAnchorWithTheChosenOption() throws Exception {
        open(null);
        waitFor(() -> visibleTexts(activity).contains("Charming"));
        assertEquals("Anchor", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("100 diamonds", ((TextView) activity.findViewById(R.id.tv_consume_diamonds)).getText().toString());
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_chat_duration)).getText().toString());
        commitWithOption("Charming");
        assertEquals(5, evaluation().score);
        assertEquals("10,", evaluation().optionIds);
    }

    @Test
    public void aTapOnTheSecondStarScoresTwoWithItsOptions() throws Exception {
        open(null);
        waitFor(() -> visibleTexts(activity).contains("Charming"));
        View second = ((ViewGroup) activity.findViewById(R.id.ratingBar)).getChildAt(1);
        touchStars(second.getLeft() + second.getWidth() / 2f);
        waitFor(() -> visibleTexts(activity).contains("Bored me") && !visibleTexts(activity).contains("Charming"));
        commitWithOption("Bored me");
        assertEquals(2, evaluation().score);
        assertEquals("4,", evaluation().optionIds);
    }

    @Test
    public void aScoreOfZeroIsRefused() throws Exception {
        open(null);
        waitFor(() -> visibleTexts(activity).contains("Charming"));
        // a tap on the stars' very left edge chooses none of them
        touchStars(0);
        tap(activity.findViewById(R.id.tv_commit));
        assertEquals(activity.getString(R.string.score_value_not_zero), lastToast());
        assertNull(evaluation());
    }

    @Test
    public void followsTheAnchorAndHidesTheButton() throws Exception {
        open(null);
        // the anchor is not followed yet: the button shows
        waitFor(() -> visibleTexts(activity).contains("Anchor") && activity.findViewById(R.id.tv_follow).getVisibility() == View.VISIBLE);
        tap(activity.findViewById(R.id.tv_follow));
        waitFor(() -> DiscoveryEndpoints.follows(server).contains(userId + ">" + anchorId));
        waitFor(() -> activity.findViewById(R.id.tv_follow).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anUnknownCallShowsTheServersReason() throws Exception {
        open("no-such-call");
        waitFor(() -> "No such call".equals(lastToast()));
    }
}
