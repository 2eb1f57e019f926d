package ui.anchorevalute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AnchorEvaluateActivityCMM;

public class AnchorEvaluateActivityTest extends SettingsTestBase {

    private AnchorEvaluateActivityCMM activity;
    private int anchorId;

    /** Opens the evaluation of call "callId"; a call of the signed-in user with a new anchor is stored when known. */
    private AnchorEvaluatePresenter open(String callId, boolean known) {
        signInWithProfile("nickname", "me");
        anchorId = addUser("nickname", "Anchor", "age", "23");
        if (known) {
            DiscoveryEndpoints.calls(server).put(callId, userId + ">" + anchorId);
        }
        activity = Robolectric.buildActivity(AnchorEvaluateActivityCMM.class,
                new Intent().putExtra("str", callId)).setup().get();
        return (AnchorEvaluatePresenter) ((AnchorEvaluateWidgetCMM) activity.findViewById(R.id.widget)).getPresenter();
    }

    /** Taps a view of the screen, which drops taps that come within 800 ms (real time) of the last. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        click(view);
    }

    private static DiscoveryEndpoints.Evaluation evaluationOf(String callId) {
        return DiscoveryEndpoints.evaluations(server).stream().filter(e -> callId.equals(e.callId)).findFirst().orElse(null);
    }

    @Test
    public void evaluatesTheAnchorWithTheChosenOptions() throws InterruptedException {
        AnchorEvaluatePresenter presenter = open("call-1", true);
        waitFor(() -> presenter.getTargetUser() != null);
        assertEquals("Anchor", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(2, presenter.getOptions().size());
        presenter.getOption(1).setSelect(true);
        tap(activity.findViewById(R.id.tv_commit));
        waitFor(() -> evaluationOf("call-1") != null);
        DiscoveryEndpoints.Evaluation evaluation = evaluationOf("call-1");
        assertEquals(5, evaluation.score);
        assertEquals(presenter.getOption(1).getId() + ",", evaluation.optionIds);
    }

    @Test
    public void aScoreOfZeroIsRefused() throws InterruptedException {
        AnchorEvaluatePresenter presenter = open("call-2", true);
        waitFor(() -> presenter.getTargetUser() != null);
        presenter.setScoreLevel(0);
        tap(activity.findViewById(R.id.tv_commit));
        assertEquals(activity.getString(R.string.score_value_not_zero), lastToast());
        assertNull(evaluationOf("call-2"));
    }

    @Test
    public void followsTheAnchorAndHidesTheButton() throws InterruptedException {
        AnchorEvaluatePresenter presenter = open("call-3", true);
        waitFor(() -> presenter.getTargetUser() != null);
        tap(activity.findViewById(R.id.tv_follow));
        waitFor(() -> DiscoveryEndpoints.follows(server).contains(userId + ">" + anchorId));
        waitFor(() -> activity.findViewById(R.id.tv_follow).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anUnknownCallShowsTheServersReason() {
        open("no-such-call", false);
        waitFor(() -> "No such call".equals(lastToast()));
    }
}
