/*
 * Callbacks the evaluation presenter uses to render loaded data, confirm actions and refresh the
 * option grid.
 */
package ui.anchorevalute;

import com.app.model.protocol.CommentOptionListP;
import com.app.view.BaseView;

public interface AnchorEvaluateView extends BaseView {

    void showCommentInfo(CommentOptionListP p);

    void finishAfterDelay();

    void hideFollowButton();

    void refreshOptions();
}
