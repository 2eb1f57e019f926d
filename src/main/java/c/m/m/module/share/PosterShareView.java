/*
 * View callback that receives the loaded invite share data.
 */
package c.m.m.module.share;

import com.app.view.BaseView;
import com.app.model.protocol.InviteShareP;

public interface PosterShareView extends BaseView {
    void onShareDataLoaded(InviteShareP p);
}
