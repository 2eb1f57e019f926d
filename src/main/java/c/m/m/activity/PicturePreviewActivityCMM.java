/*
 * Shows a picture preview screen whose content is the PicturePreviewWidget in the layout. The
 * status bar is set to the platform's dark background color.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.view.PicturePreviewWidget;

/**
 * 图片预览
 */
public class PicturePreviewActivityCMM extends BaseActivity {
    private PicturePreviewWidget previewWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is set before super.onAfterCreate so it is already in place when the base
        // class runs its setup.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        previewWidget = (PicturePreviewWidget) this.findViewById(R.id.preview_widget);
        previewWidget.start(this);
        return previewWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview_cmm);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.background_dark, false);
    }
}
