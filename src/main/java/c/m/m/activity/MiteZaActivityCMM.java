/*
 * Runs the one-to-one video screen and its title-bar actions. The CMMP2pVideoWidget from the
 * layout supplies the content. As MiteZaView, this activity keeps the right-hand bar text in line
 * with the current user's video goddess status. updateRightText runs on every resume. One listener
 * serves both the back arrow and the right button and tells them apart by view id.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.miteza.CMMP2pVideoWidget;
import app.miteza.MiteZaView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 1v1视频
 */
public class MiteZaActivityCMM extends BaseActivity implements MiteZaView {
    private CMMP2pVideoWidget miteZaWidget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_p2p_video_cmm);
        super.onCreateContent(savedInstanceState);
        // These fields are inherited from the base activity and are filled from this layout once
        // it has been set.
        viewRight = findViewById(R.id.view_top_right);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        miteZaWidget = (CMMP2pVideoWidget) findViewById(R.id.widget);
        miteZaWidget.start(this);
        return miteZaWidget;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume lets the label show a status change made on a screen opened
        // from here.
        updateRightText();
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.miteza);
        setLeftPic(R.mipmap.icon_back_black, rightClickListener);
    }

    private OnNormalClickListener rightClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                User user = BaseRuntimeData.getInstance().getUser();
                if (user.getVideo_goddess_status() == 1) {
                    ControllerManager.getBaseController().showGoddessSetting();
                    return;
                } else if (user.getVideo_goddess_status() == 0) {
                    showToast("入驻申请审核中，请耐心等待");
                } else {
                    ControllerManager.getBaseController().showJalriDex();
                }
            }
        }
    };

    @Override
    public void updateRightText() {
        User user = BaseRuntimeData.getInstance().getUser();
        // Male users get no right button. For everyone else, status 1 or any sex value other than
        // 0 shows the settings label. For example, status 0 with sex 0 shows the apply label.
        if (!user.isMan()) {
            if (user.getVideo_goddess_status() == 1 || user.getSex() != 0) {
                setRightText(R.string.goddess_setting, rightClickListener);
                setRightTextColor(0xFFFE4343, 15);
            } else {
                setRightText(R.string.video_goddess, rightClickListener);
            }
            setRightTextColor(0xFFFE4343, 15);
        }
    }
}
