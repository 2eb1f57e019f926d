package com.bravatro.kiwi.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.concurrent.ThreadPoolManager;
import com.app.views.GiftComboView;
import com.bravatro.kiwi.R;

/**
 * 礼物连击显示工具类
 * 提供显示礼物连击的便捷方法
 */
public class GiftComboHelper {

    /**
     * 显示礼物连击动画
     * @param gift 礼物信息
     * @param senderName 送礼用户名
     * @param receiverName 收礼用户名
     * @param comboTimes 连击次数
     */
    public static GiftComboView showGiftCombo(Gift gift, String senderName, String receiverName, int comboTimes) {
        return showGiftComboWithCallback(gift, senderName, receiverName, comboTimes, "", null);
    }

    /**
     * 显示礼物连击动画（带赠送文本）
     * @param gift 礼物信息
     * @param senderName 送礼用户名
     * @param receiverName 收礼用户名
     * @param comboTimes 连击次数
     * @param giftText 赠送文本
     */
    public static GiftComboView showGiftComboWithText(Gift gift, String senderName, String receiverName, int comboTimes, String giftText) {
        return showGiftComboWithCallback(gift, senderName, receiverName, comboTimes, giftText, null);
    }

    /**
     * 显示礼物连击动画（带回调）
     * @param gift 礼物信息
     * @param senderName 送礼用户名
     * @param receiverName 收礼用户名
     * @param comboTimes 连击次数
     * @param giftText 赠送文本
     * @param listener 连击事件监听器
     */
    public static GiftComboView showGiftComboWithCallback(Gift gift, String senderName, String receiverName, int comboTimes, String giftText, GiftComboView.GiftComboListener listener) {
        if (gift == null) {
            return null;
        }

        // 获取当前页面的根视图
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        View view = activity == null ? null : activity.findViewById(android.R.id.content);
        if (view == null) {
            return null;
        }

        // 尝试获取现有的礼物连击容器布局
        View giftRootView = view.findViewById(R.id.cl_gift_root);
        
        // 如果布局不存在，则添加布局
        if (giftRootView == null) {
            // Inflating with a root attaches the layout to it and returns that root, so the
            // lookups below search the whole page.
            giftRootView = LayoutInflater.from(RuntimeData.getInstance().getContext())
                    .inflate(R.layout.layout_top_view, (ViewGroup) view);
        }
        
        if (giftRootView == null) {
            return null;
        }

        // 获取礼物连击视图
        GiftComboView comboView = giftRootView.findViewById(R.id.gift_combo_view);
        
        // A null view is returned when the inflated layout has no combo view.
        if (comboView != null) {
            // 设置监听器
            comboView.setCallback(listener);
            // 显示礼物连击
            comboView.showGift(gift, senderName, receiverName, comboTimes, giftText);
        }
        
        return comboView;
    }

    /**
     * 安全地在View上执行Runnable
     * @param view 目标View
     * @param runnable 要执行的Runnable
     */
    public static void postSafely(View view, Runnable runnable) {
        postDelayedSafely(view, runnable, 0);
    }

    /**
     * 安全地在View上延迟执行Runnable
     * @param view 目标View
     * @param runnable 要执行的Runnable
     * @param delayMillis 延迟时间（毫秒）
     */
    public static void postDelayedSafely(View view, Runnable runnable, int delayMillis) {
        // An attached view posts on its own handler. Otherwise the runnable still runs later on
        // the main executor, so it must handle a detached view.
        if (view != null && view.isAttachedToWindow()) {
            view.postDelayed(runnable, delayMillis);
        } else {
            // 如果View未附加到窗口，使用ThreadPoolManager执行
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(runnable, delayMillis);
        }
    }
}
