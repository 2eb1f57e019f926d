/*
 * Bottom-anchored, full-width dialog offering image, video and cancel options. A click reports the
 * choice to the listener and then dismisses. dismiss calls onDismiss with whether image or video
 * was picked, so cancel, back and outside touches report false.
 */
package com.app.webwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.yuanfen.widget.webwidget.R;

public class MediaChoiceDialog extends BaseDialog {

    private MediaChoiceListener listener;
    /**
     * Set only by the image and video buttons and never reset, so once set, every later dismiss
     * reports true.
     */
    private boolean selected = false;

    public MediaChoiceDialog(Context context, MediaChoiceListener l) {
        super(context,R.style.bottom_dialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.listener = l;
        setContentView(R.layout.dialog_option_select);
        findViewById(R.id.tv_image).setOnClickListener(clickListener);
        findViewById(R.id.tv_video).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * Assigned as a field initializer, which runs before the constructor body, so it is non-null
     * when the buttons register it. With no listener a click returns early and the dialog stays
     * open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            if (v.getId() == R.id.tv_image) {
                selected = true;
                listener.onImageSelected();
            } else if (v.getId() == R.id.tv_video) {
                selected = true;
                listener.onVideoSelected();
            }
            dismiss();
        }
    };

    public interface MediaChoiceListener {

        void onImageSelected();

        void onVideoSelected();

        void onDismiss(boolean clicked);
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss(selected);
        }
    }

}
