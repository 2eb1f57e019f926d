/*
 * Screen contract receiving user agreement and privacy texts as UserAgreement objects.
 */
package com.app.view;

import com.app.model.protocol.bean.UserAgreement;

public interface AgreementView extends BaseView {

    void userAgreement(UserAgreement agreement);

    void privacy(UserAgreement agreement);
}
