/*
 * Tests the fee settings screen. It shows each price text from the profile. A price chosen through
 * the presenter is saved on the server and shown. A user with no prices set sees "Free" in all
 * three rows.
 */
package mine.feesetting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.app.model.protocol.UserOptionP;
import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.FeeSettingActivityCMM;

public class FeeSettingActivityTest extends SettingsTestBase {

    @Test
    public void aChosenPriceIsSavedAndShown() {
        // The profile carries both the price and its display text, and the screen shows the text.
        signInWithProfile("chat_price", 10, "chat_price_text", "10 diamonds/message");
        FeeSettingActivityCMM activity = open(FeeSettingActivityCMM.class, null);
        TextView chatPrice = activity.findViewById(R.id.tv_chat_price);
        assertEquals("10 diamonds/message", chatPrice.getText().toString());
        UserOptionP.Price price = new UserOptionP.Price();
        price.setPrice(50);
        ((FeeSettingPresenter) ((FeeSettingWidgetCMM) activity.findViewById(R.id.widget)).getPresenter()).savePrice("chat_price", price);
        // The test sets only the price 50, yet the displayed text must become "50
        // diamonds/message".
        waitFor(() -> "50 diamonds/message".equals(chatPrice.getText().toString()));
        assertEquals(50, serverUser().get("chat_price"));
    }

    @Test
    public void aUserWhoSetNoPriceSeesTheFreeOnes() {
        signInWithProfile("nickname", "me");
        FeeSettingActivityCMM activity = open(FeeSettingActivityCMM.class, null);
        // A profile with no price fields shows "Free" in all three rows.
        for (int row : new int[]{R.id.tv_chat_price, R.id.tv_video_price, R.id.tv_audio_price}) {
            assertEquals("Free", ((TextView) activity.findViewById(row)).getText().toString());
        }
    }
}
