package com.bravatro.barrage.ui;

/**
 * 自定义弹幕的View的一些基本设置
 */

public interface BarrageConfig {

    /**
     * 获取弹幕cell的刷新时间
     */
     long getInterval();

    /**
     * 获取相同弹幕复制间隔
     */
     int getRepeat();
}
