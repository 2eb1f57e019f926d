/*
 * Base for barrage data sources. setConfig keeps the config and copies its refresh and repeat
 * intervals at call time, so later changes to the config are not seen here.
 */
package com.bravatro.barrage.adapter;

import android.view.View;

import com.bravatro.barrage.ui.BarrageConfig;

import java.util.Set;

public abstract class BarrageAdapter<T> implements View.OnClickListener {

    private BarrageConfig config;
    private long interval;//弹幕刷新间隔

    private int repeat;//弹幕复制间隔
    private Set<Integer> keys;

    public void setConfig(BarrageConfig config) {

        this.config = config;

        this.interval = config.getInterval();
        this.repeat = config.getRepeat();
    }

    public Set<Integer> getKeys() {
        return keys;
    }


}
