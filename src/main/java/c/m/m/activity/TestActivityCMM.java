/*
 * A test screen for the ChatInput2 input bar, titled 输入框. It fills a list of five extension items
 * and passes it, with a no-op item listener, to the input's keyboard menu. It also initialises
 * voice input with the file cache path and installs a callback whose methods all do nothing. The
 * cache controller from ControllerHub is cleared each time the content is created.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.demo.ControllerHub;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.model.ChatMoreItem;
import com.braletia.chatinput.adapter.ChatMoreAdapter;
import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.util.FileUtil;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivityCMM extends BaseActivity {

    private ChatInput2 chatInput;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_cmm);
        super.onCreateContent(savedInstanceState);

        // The list is filled before it is handed to setKeyboardMenu. The field already exists at
        // this point, because field initialisers run before this method.
        addExtensions();

        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatInput.initVoice(this, FileUtil.getCachePath());
        chatInput.setKeyboardMenu(extensions, textSendListener);
        chatInput.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSend(int videoTime, String content) {
            }

            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onPanelShown(View panel) {
            }

            @Override
            public void onTextChanged(CharSequence s) {
            }

            @Override
            public void onPanelsHidden() {
            }

            @Override
            public void onCommonWordsClick() {

            }
        });
        ControllerHub.create().getCacheController().clear();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("输入框");

        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each ChatMoreItem pairs a string id, such as camera or dice, with an icon and a label
     * resource.
     */
    private List<ChatMoreItem> extensions = new ArrayList<>();

    /**
     * Calling this more than once appends the five items again, which gives duplicates.
     */
    public void addExtensions() {
        extensions.add(new ChatMoreItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensions.add(new ChatMoreItem("image", R.mipmap.icon_extension_image, R.string.image));
        extensions.add(new ChatMoreItem("video_call", R.mipmap.icon_extension_video, R.string.video));
        extensions.add(new ChatMoreItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensions.add(new ChatMoreItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    /**
     * Selecting an extension does nothing here.
     */
    private ChatMoreAdapter.OnMoreItemClickListener textSendListener = new ChatMoreAdapter.OnMoreItemClickListener() {
        @Override
        public void onItemSelected(String title) {
        }
    };
}
