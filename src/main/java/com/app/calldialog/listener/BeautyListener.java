/*
 * View contract that a beauty presenter drives, used to apply the three beauty levels and to move
 * the dialog's seek bar.
 */
package com.app.calldialog.listener;

import com.app.view.BaseView;

/**
 * 美颜设置接口
 */
public interface BeautyListener extends BaseView {

    /**
     * 美颜设置
     */
    public void applyBeauty(int lightening,
                            int smoothness,
                            int redness);

    public void setSeekProgress(float value);
}
