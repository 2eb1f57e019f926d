package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * A video view that first asks whether the app is busy (a call is on) and then does not start
 * playing.
 */
public class MyVideoView extends VideoView {

    public interface BusyCallback {
        boolean isBusy();
    }

    private BusyCallback busyCallback;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(BusyCallback callback) {
        this.busyCallback = callback;
    }

    @Override
    public void start() {
        if (busyCallback != null && busyCallback.isBusy()) {
            return;
        }
        super.start();
    }
}
