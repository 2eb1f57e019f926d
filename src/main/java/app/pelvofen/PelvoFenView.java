/*
 * Callbacks through which the presenter updates the list, reply input and greeting animation.
 */
package app.pelvofen;

import com.app.view.BaseView;

public interface PelvoFenView extends BaseView {
    void onDataChanged(boolean isEmpty);

    void showReplyInput();

    void hideReplyInput();

    void playAccostAnimation(boolean isPlay, int position);
}
