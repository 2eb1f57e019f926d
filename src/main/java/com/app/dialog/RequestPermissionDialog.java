/*
 * A full-screen, non-cancelable prompt about permissions that only reports button taps to a
 * PermissionCallback; the caller handles what follows. setPhoneStatus switches between the layout
 * with the phone-state row and the one without it. hideCloseButtons removes every way out except
 * the open button.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class RequestPermissionDialog extends BaseDialog {

    private PermissionCallback listener;
    private TextView contentView;
    private TextView locationView;
    private View phonePermissionView;

    public RequestPermissionDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public RequestPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_request_permission);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        // The back key and outside touches are ignored, so the close icon and the cancel button
        // are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_open_start).setSelected(true);
        contentView = (TextView) findViewById(R.id.tv_content);
        locationView = (TextView) findViewById(R.id.tv_content_location);
        phonePermissionView = findViewById(R.id.ll_phone_permission);
        findViewById(R.id.tv_open_start).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * A field initializer, so it is assigned before the constructor body above registers it on the
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener every tap is ignored, including close, which leaves the
            // non-cancelable dialog on screen.
            if (listener == null) {
                return;
            }
            if (v.getId() == R.id.tv_open_start) {
                // Does not dismiss the dialog; the caller decides when to close it.
                listener.openPermission();
            } else if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_cancel) {
                listener.close();
                dismiss();
            }
        }
    };

    public void setPhoneStatus(boolean hasPhoneStatus){
        if (hasPhoneStatus){
            phonePermissionView.setVisibility(View.VISIBLE);
            locationView.setText(getContext().getResources().getString(R.string.setting_per_content_location));
        }else{
            phonePermissionView.setVisibility(View.GONE);
            locationView.setText(getContext().getResources().getString(R.string.setting_per_content_location_no_phone_status));
        }
    }

    public void hideCloseButtons(){
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        // Cancel becomes GONE and gives up its layout space, while the close icon becomes
        // INVISIBLE and keeps its slot.
        findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public interface PermissionCallback {
        void openPermission();

        void close();
    }
}
