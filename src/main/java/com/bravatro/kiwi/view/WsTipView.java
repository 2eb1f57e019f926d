/*
 * A tip banner that inflates ws_connect_tip and switches between three states through setTipState.
 * It can be hidden, show a custom tip that opens settings on tap, or show the network info line
 * with an optional tip. Clicks only open settings while a tip text is visible.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.Util;
import com.bravatro.kiwi.R;

public class WsTipView extends LinearLayout {
    private TextView wsTipText;
    private TextView netInfoText;
    private ImageView warnIcon;

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        // Each shorter constructor passes -1 for the missing style values and ends in the
        // four-argument LinearLayout constructor, which inflates the children.
        this(context, attrs, -1);
    }

    public WsTipView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    public WsTipView(Context context, AttributeSet attrs, int defStyle, int defStylesRes) {
        super(context, attrs, defStyle, defStylesRes);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ws_connect_tip, this, true);
        warnIcon = contentView.findViewById(R.id.iv_warn);
        wsTipText = contentView.findViewById(R.id.tv_ws_tip);
        netInfoText = contentView.findViewById(R.id.tv_net_info);
    }

    /***
     * @param tipState        tip 相关状态，可能是网络状态，权限状态
     * @param customTip 提示
     */
    public void setTipState(int tipState, int customTip) {
        // State 2 hides the banner, 1 shows the settings tip, and any other value shows network
        // info; for example, setTipState(0, -1) shows only the network line with no click action.
        if (2 == tipState) {
            hideTip(customTip);
        } else if (1 == tipState) {
            showSettingsTip(customTip);
        } else {
            showNetInfo(customTip);
        }
    }

    private void hideTip(int tip) {
        setVisibility(GONE);
        setOnClickListener(null);
    }

    private void showSettingsTip(int tip) {
        setVisibility(VISIBLE);
        wsTipText.setVisibility(VISIBLE);
        try {
            // A tip of 0 or below leaves the previous text in place; setText(int) errors from a
            // bad resource id are caught here, so the banner still shows.
            if (tip > 0) {
                wsTipText.setText(tip);
            }
        } catch (Exception e) {

        }
        netInfoText.setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openSetting(-1);
            }
        });
    }

    private void showNetInfo(int tip) {
        setVisibility(VISIBLE);
        netInfoText.setVisibility(VISIBLE);
        wsTipText.setText(R.string.ws_connect_tip_reconnect);
        // -1 hides the tip text and drops the click handler; any other value is used as a string
        // resource id, and tapping then opens settings.
        if (tip == -1) {
            wsTipText.setVisibility(GONE);
            setOnClickListener(null);
        } else {
            wsTipText.setText(tip);
            wsTipText.setVisibility(VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.openSetting(-1);
                }
            });
        }
    }
}
