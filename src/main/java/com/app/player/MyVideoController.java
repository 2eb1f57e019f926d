package com.app.player;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/** The full-screen player's controller: its UI is the control components added to it (the TikTok overlay). */
public class MyVideoController extends BaseVideoController {
    public MyVideoController(Context context) {
        super(context);
    }
}
