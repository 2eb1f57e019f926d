/*
 * Profile screen that either edits the user's own info or shows another user's, chosen by whether
 * CMMEditInfoWidget.getOtherUser returns null. The title back icon and the back key both go to the
 * widget's confirmExit. The onBackPressed path saves the user's own info before the base handling
 * runs. The widget field is set in onCreateWidget, and each later use checks it for null.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.editinfo.CMMEditInfoWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class EditInfoActivityCMM extends BaseActivity {

    private CMMEditInfoWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (CMMEditInfoWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The null check inside the listener guards against taps that arrive while the field is
        // still unset.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (widget != null) {
                    widget.confirmExit();
                }
            }
        });
        // Without a widget, only the back icon is set up; the title and save button are skipped.
        if (widget == null) {
            return;
        }
        User otherUser = widget.getOtherUser();
        // Null means the profile is the user's own, so it gets the edit title and a save button.
        // Otherwise the title is the other user's nickname and no save button is added.
        if (otherUser == null) {
            setTitle(R.string.title_edit_info);
            setRightText(R.string.title_edit_save, new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (widget != null) {
                        widget.saveInfo();
                    }
                }
            });
            // The save text uses the main button end color, at size 14.
            setRightTextColor(getResources().getColor(R.color.main_button_bg_end), 14f);
        } else {
            setTitle(otherUser.getNickname());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down asks the widget to confirm the exit and consumes the key,
        // so onBackPressed does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下的如果是BACK
            if (widget != null) {
                widget.confirmExit();
                return true;
            }
        }
        // Every other key, and the back key when widget is null, returns false without calling
        // super.onKeyDown.
        return false;
    }

    @Override
    public void onBackPressed() {
        //结束自身
        if (widget != null && widget.getOtherUser() == null) {
            // Own profile info is saved before the base call finishes the activity.
            widget.saveInfo();
        }
        // This runs whether or not saveInfo was called.
        super.onBackPressed();
    }
}
