/*
 * Low-balance warning dialog, centred on screen, built from a heartbeat report. It shows the
 * remaining seconds and the HTML text of the recharge info, counts down once per second, and
 * dismisses itself at zero. The timer is created in the constructor, started only in show() and
 * cancelled and cleared in dismiss(), so a dialog that was dismissed does not count down again if
 * it is shown again. The pay button dismisses the dialog and opens the recharge screen through the
 * base controller.
 */
package com.app.calldialog.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.ReportHeart;

/**
 * 余额不足 弹框
 */
public class BalanceInsufficientDialog extends BaseDialog {

    private TextView contentText;
    private TextView timeText;
    private TextView gotoPayText;
    private ReportHeart reportHeart;

    /**
     * This stays null when construction stopped early and after any dismiss().
     */
    CountDownTimer countDownTimer;

    public BalanceInsufficientDialog(Context context, ReportHeart reportHeart) {
        super(context, R.style.base_dialog);
        this.reportHeart=reportHeart;
        // With no report or no recharge info, the constructor returns before the layout is set, so
        // the views stay null and no timer exists.
        if(this.reportHeart==null||this.reportHeart.getRecharge()==null){
            dismiss();
            return;
        }
        setContentView(R.layout.dialog_balance_insufficient);
        Window window = getWindow();
        //设置窗口位置
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置窗口宽高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        timeText = (TextView) findViewById(R.id.tv_time_second);
        contentText = (TextView) findViewById(R.id.tv_content);
        gotoPayText = (TextView) findViewById(R.id.tv_goto_pay);

        // The start value comes straight from the report: 30 seconds shows "30s".
        timeText.setText(String.format("%ds",this.reportHeart.getSeconds()));
        contentText.setText(Html.fromHtml(this.reportHeart.getRecharge().getContent()));
        gotoPayText.setOnClickListener(clickListener);

        if (countDownTimer == null){
            // Fewer than one second left dismisses without creating a timer, although the content
            // text has already been set.
            if (this.reportHeart.getSeconds()<1){
                dismiss();
                return;
            }
            // The total time is seconds × 1000 ms with one tick per second, e.g. 30 → 30000 ms.
            countDownTimer = new CountDownTimer(this.reportHeart.getSeconds() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (timeText != null) {
                        // Integer division truncates, so 29400 ms left shows "29s".
                        timeText.setText(String.format("%ds", millisUntilFinished / 1000));
                    }

                    // On every tick the balance-remind flag hides the seconds; otherwise the
                    // countdown flag shows them, and with neither flag the visibility stays as it
                    // is.
                    if(BalanceInsufficientDialog.this.reportHeart.getRecharge().isDialogBalanceRemind()){
                        timeText.setVisibility(View.GONE);
                    }else{
                        if(BalanceInsufficientDialog.this.reportHeart.getRecharge().isDialogCountDown()){
                            timeText.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onFinish() {
                    if (timeText != null) {
                        timeText.setText("0s");
                    }
                    //取消定时
                    dismiss();
                }
            };
        }
        
    }

    @Override
    public synchronized void show() {
        super.show();
        if (countDownTimer != null) {
            // The countdown only begins once the dialog is on screen.
            countDownTimer.start();
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();

        if (countDownTimer != null) {
            // Setting the field to null stops a later show() from restarting the old timer.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_goto_pay) {
                // The dialog is dismissed first, which also stops the countdown, and then the
                // recharge screen opens with the same recharge object.
                BalanceInsufficientDialog.this.dismiss();
                if (reportHeart != null && reportHeart.getRecharge() != null) {
                    ControllerManager.getBaseController().showRecharge(reportHeart.getRecharge());
                }

            }
        }
    };
}
