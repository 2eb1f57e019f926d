/*
 * Bottom-anchored beauty settings dialog that holds a horizontal tab list of options and one seek
 * bar. Seek bar moves made by the user go to the presenter's setCurrentValue. The presenter calls
 * back through BeautyListener: applyBeauty passes the three levels to the Agora renderer manager,
 * and setSeekProgress moves the bar. The presenter is created on the first getPresenter() call and
 * reused after that.
 */
package com.app.calldialog.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.app.calldialog.adapter.BeautyOptionsAdapter;
import com.app.calldialog.presenter.BeautyPresenter;
import com.app.calldialog.listener.BeautyListener;
import com.app.dialog.BaseDialog;
import com.app.presenter.BasePresenter;
import com.app.xagoravideo.AgoraRendererManager;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class BeautyOptionsDialog extends BaseDialog implements BeautyListener {

    private RecyclerView tabList;
    private BeautyOptionsAdapter tabAdapter;
    private BeautyPresenter presenter;
    private IndicatorSeekBar seekBar;

    public BeautyOptionsDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BeautyOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_beauty_options);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Set WindowManager.LayoutParams dimAmount to 0.
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Init TabList.
        tabList = findViewById(R.id.recycleview_tab);

        // The list runs horizontally and is not reversed, so tabs keep the presenter's order from
        // left to right.
        LinearLayoutManager tabManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(tabManager);

        // Set tab adapter.
        tabAdapter = new BeautyOptionsAdapter(context, presenter);
        tabList.setAdapter(tabAdapter);

        seekBar = findViewById(R.id.seekbar);
        // The bar starts at the presenter's stored smoothness value.
        seekBar.setProgress(presenter.loadSmoothness());

        seekBar.setOnSeekChangeListener(seekBarListener);
    }

    private OnSeekChangeListener seekBarListener = new OnSeekChangeListener() {
        @Override
        public void onSeeking(SeekParams seekParams) {
            // Only changes made by the user are applied.
            if (seekParams != null && seekParams.fromUser) {
                // Progress set in code, such as through setSeekProgress, has fromUser false and is
                // not sent back to the presenter, which avoids a feedback loop.
                presenter.setCurrentValue(seekParams.progress);
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
    };

    @Override
    public void applyBeauty(int lighteningValue, int smoothnessValue, int redness) {
        // The values are passed through unchanged, in the order lightening, smoothness, redness.
        AgoraRendererManager.getInstance().setBeautyOptions(lighteningValue, smoothnessValue, redness);

    }

    @Override
    public void setSeekProgress(float value) {
        // This programmatic change is skipped by the seek listener's fromUser check.
        seekBar.setProgress(value);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built lazily once, with this dialog as its view, and the same instance
        // is returned afterwards.
        if (presenter == null) {
            presenter = new BeautyPresenter(this);
        }

        return presenter;
    }
}
