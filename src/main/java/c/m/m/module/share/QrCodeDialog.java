/*
 * Centered dialog that shows a QR image decoded from a Base64 string and lets the user save it to
 * the gallery. Saving first requests storage permission. Only a grant saves, shows a success or
 * failure toast and closes the dialog; a denial leaves the dialog open without any message.
 */
package c.m.m.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import c.m.m.share.R;

import com.app.dialog.BaseDialog;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.List;

public class QrCodeDialog extends BaseDialog {

    /**
     * Decoded once in the constructor and reused for saving; null when decoding fails.
     */
    private Bitmap qrBitmap;

    public QrCodeDialog(Activity activity, String base64Qr) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_share_qr_code_layout_cmm);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //设置dialog在屏幕中的显示比例
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_save_pic).setOnClickListener(clickListener);

        ImageView ivQr = (ImageView) findViewById(R.id.iv_qr);

        qrBitmap = ChatUtil.decodeBase64Bitmap(base64Qr);
        // After a failed decode the image view keeps what the layout gives it, and saving later
        // reports failure.
        if (qrBitmap != null) {
            ivQr.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Assigned as a field initializer, so it exists before the constructor registers it on the
     * buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_save_pic) {
                PermissionManager.getInstance().requestStorage(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        // A missing bitmap and a failed save both lead to the failure toast, and
                        // dismiss runs in either case.
                        if (qrBitmap != null && ChatUtil.saveBitmapToGallery(qrBitmap)) {
                            showToast("保存成功");
                        } else {
                            showToast("保存失败");
                        }
                        dismiss();
                    }

                    @Override
                    public void onForceDenied(int requestCode) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> items) {

                    }
                }, true);
            }
        }
    };
}
