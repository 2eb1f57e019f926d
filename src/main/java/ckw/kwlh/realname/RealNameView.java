/*
 * View contract for real-name screens, adding a callback that receives the authentication status
 * record.
 */
package ckw.kwlh.realname;

import com.app.model.protocol.bean.UploadIdCard;
import com.app.view.BaseView;

public interface RealNameView extends BaseView {

    void showAuthResult(UploadIdCard uploadIdCard);
}
