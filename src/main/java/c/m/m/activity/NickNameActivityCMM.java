/*
 * Hosts the nickname editing screen. The CMMNicknameWidget from the layout is started and returned
 * as the screen's widget. The title and back arrow are set after the base view actions.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import editinfo.subinfo.nickname.CMMNicknameWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 昵称设置
 */
public class NickNameActivityCMM extends BaseActivity {
    private CMMNicknameWidget nicknameWidget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nick_name_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        nicknameWidget = (CMMNicknameWidget) findViewById(R.id.widget);
        nicknameWidget.start(this);
        return nicknameWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.title_nickname);
    }

    /**
     * The back arrow does not close the screen itself. It asks the widget to submit the nickname,
     * and it does nothing if the widget was never created.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != nicknameWidget) {
                nicknameWidget.submitNickname();
            }
        }
    };
}
