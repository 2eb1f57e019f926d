/*
 * Shows a tip dialog about the avatar, fixed to the bottom of the screen at full width, with OK
 * and cancel actions. One shared click listener handles both: OK closes the dialog and then calls
 * the confirm callback if one is set, and cancel only closes it. Back or a touch outside also
 * closes it. A caller must call setConfirmListener before the user taps OK, or the tap just closes
 * the dialog.
 */
package app.editinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;

public class CMMAvatarTipDialog extends BaseDialog {
    /**
     * Null until setConfirmListener is called; OK checks for null before using it.
     */
    private ConfirmCallback confirmListener;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_ok) {
                // The dialog is closed before the callback runs, so the callback gets a dialog
                // that has already been dismissed.
                CMMAvatarTipDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm(CMMAvatarTipDialog.this);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                CMMAvatarTipDialog.this.dismiss();
            }
        }
    };

    public CMMAvatarTipDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public CMMAvatarTipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_editinfo_avatartip);

        // These window settings come after setContentView: bottom gravity with match-parent width
        // and wrap-content height make a strip as wide as the screen, as tall as its content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        // The bottom container shares the listener, but its id matches neither branch, so a tap on
        // it neither closes nor confirms.
        findViewById(R.id.ll_bottom_view).setOnClickListener(clickListener);
    }

    public void setConfirmListener(ConfirmCallback listener) {
        confirmListener = listener;
    }
}
