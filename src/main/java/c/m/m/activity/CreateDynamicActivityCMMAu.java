/*
 * Publish-post screen built around CMMCreateDynamicWidgetAuth. The layout is inflated, the widget
 * is started with this activity, and the title bar gets a publish text and a back icon that share
 * one listener. That listener finishes the activity for the top-left view and calls publish on the
 * widget for the top-right view.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.createdynamic.CMMCreateDynamicWidgetAuth;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class CreateDynamicActivityCMMAu extends BaseActivity {

    private CMMCreateDynamicWidgetAuth widget;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {

            int id = v.getId();

            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                widget.publish();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        // No cast is written because findViewById infers the field's type. A view of another type
        // under this id would fail at this assignment with a ClassCastException.
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // className is set before the base onCreateContent runs.
        className = "CMMCreateDynamicWidgetAuth";
        setContentView(R.layout.activity_create_dynamic_cmm_au);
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
        // The publish text uses a fully opaque ARGB literal (alpha FF), sized 14.
        setRightTextColor(0xFFFF6CC3, 14f);
    }
}
