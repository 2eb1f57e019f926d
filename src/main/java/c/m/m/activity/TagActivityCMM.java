/*
 * Shows a tag picker. The CMMTagWidget with id widget is kept in a field so the title can come
 * from it and the back icon can submit the selected tags. Back here does not finish the activity
 * itself; it only asks the widget to submit.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import subinfo.tag.CMMTagWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 说明： 所有标签点击
 */
public class TagActivityCMM extends BaseActivity {

    private CMMTagWidget tagWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        tagWidget = (CMMTagWidget) findViewById(R.id.widget);
        tagWidget.start(this);
        return tagWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // tagWidget is only set in onCreateWidget, so the title is skipped if that method has not
        // run yet.
        if (tagWidget != null) {
            setTitle(tagWidget.getTagTitle());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //提交选中的标签
            if (tagWidget != null) {
                tagWidget.submitSelectedTags();
            }
        }
    };

}
