/*
 * Screen for publishing a post. It inflates the create-dynamic layout, starts a
 * CMMCreateDynamicWidget, and fills the title bar with a title, a publish text button and a back
 * icon. Both buttons share one click listener: the left one finishes the activity and the right
 * one hands publishing to the widget.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import dynamic.createdynamic.CMMCreateDynamicWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class CreateDynamicActivityCMM extends BaseActivity {


    private CMMCreateDynamicWidget widget;

    /**
     * Dispatches by view id, and ignores any id other than the two top-bar ids.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {

            int id = v.getId();

            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                // Uses the field set in onCreateWidget, so the widget must already exist when the
                // button is tapped.
                widget.publish();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (CMMCreateDynamicWidget) findViewById(R.id.create_widget);
        widget.start(this);
        return widget;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CreateDynamicActivity";
        setContentView(R.layout.activity_create_dynamic_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        //设置标题
        setTitle("发布动态");
        //设置发布按钮
        setRightText("发布", clickListener);

        setLeftPic(R.mipmap.icon_back_black, clickListener);
        // The publish text takes the confirm button color from resources, at size 14.
        setRightTextColor(getResources().getColor(R.color.confirm_button_color), 14f);
    }
}
