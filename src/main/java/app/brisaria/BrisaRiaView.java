/*
 * Declares the one callback the presenter uses to pause playback during a call.
 */
package app.brisaria;

import com.app.view.BaseView;

/**
 * 全屏播放
 */
public interface BrisaRiaView extends BaseView {
    void pauseVideo();
}
