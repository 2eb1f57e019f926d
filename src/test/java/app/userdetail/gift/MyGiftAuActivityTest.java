package app.userdetail.gift;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.a.MyGiftAuActivity;

public class MyGiftAuActivityTest extends SettingsTestBase {

    @Test
    public void showsTheGiftsTheUserReceived() {
        signInWithProfile("nickname", "me", "user_gifts", Arrays.asList(
                Map.of("name", "Rose", "num", 3, "image_url", ""), Map.of("name", "Car", "num", 1, "image_url", "")));
        MyGiftAuActivity activity = open(MyGiftAuActivity.class, null);
        RecyclerView gifts = activity.findViewById(R.id.gift_recyclerview);
        waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 2);
    }
}
