/*
 * Shows a members list whose top bar has two states. In the normal state there is a back icon on
 * the left and send-gift text on the right. In gift-picking mode the left shows a grey cancel text
 * and the right text is hidden. One listener, topBarListener, handles both sides: it works out the
 * current state from which views are visible and tells the widget to show or hide its gift
 * controls through setGiftVisible. The top-bar views must be looked up in onCreateContent before
 * any click arrives.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.group.members.UuhgGroupMembersWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 人员列表界面
 *
 */
public class GroupMembersActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_members_cmm);
        super.onCreateContent(savedInstanceState);
        // The top-bar views are inherited fields. They are cached here so topBarListener can read
        // and flip their visibility.
        setNeedStatistical(false);
        btnLeft = (TextView) findViewById(R.id.btn_top_left);
        viewLeft = findViewById(R.id.view_top_left);
        ivLeft = (ImageView) findViewById(R.id.iv_top_left);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
        viewRight = findViewById(R.id.view_top_right);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        membersWidget = (UuhgGroupMembersWidget)findViewById(R.id.widget);
        membersWidget.start(this);
        return membersWidget;
    }

    /**
     * Assigned in onCreateWidget. topBarListener calls it without a null check, so top-bar clicks
     * depend on the widget having been created.
     */
    private UuhgGroupMembersWidget membersWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.members_list);
        // The same listener serves both sides and tells them apart by view id.
        setLeftPic(R.mipmap.icon_back_black, topBarListener);
        setRightText(R.string.send_gift, topBarListener);
        setRightTextColor(getResources().getColor(R.color.confirm_button_color), 14.0f);
    }

    private OnNormalClickListener topBarListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // On the left side, a visible back icon means the normal state, so the tap leaves the
            // screen. Otherwise the left view is the cancel text, and the tap restores the normal
            // state and hides the gift controls.
            if (v.getId() == R.id.view_top_left) {
                if (ivLeft.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    btnLeft.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    membersWidget.setGiftVisible(false);
                }
            } else if (v.getId() == R.id.view_top_right) {
                // This only acts while the right text is visible, so a tap on the right side in
                // gift mode does nothing.
                if (btnRight.getVisibility() == View.VISIBLE) {
                    membersWidget.setGiftVisible(true);

                    btnLeft.setVisibility(View.VISIBLE);
                    // In gift mode the left slot becomes a hard-coded cancel label ("取消") in grey
                    // 0xff999999.
                    btnLeft.setText("取消");
                    btnLeft.setTextColor(0xff999999);
                    ivLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
            }
        }
    };
}
