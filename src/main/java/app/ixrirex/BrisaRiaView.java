/*
 * Lets the presenter pause playback on the screen it drives.
 */
package app.ixrirex;

import com.app.view.BaseView;

public interface BrisaRiaView extends  BaseView {

    void pausePlayer();
}
