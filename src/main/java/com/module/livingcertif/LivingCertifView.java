/*
 * View contract for the certification screen: it is told when an auth result succeeds.
 */
package com.module.livingcertif;

import com.app.model.protocol.bean.RealPersonAuth;
import com.app.view.BaseView;

public interface LivingCertifView extends BaseView {
    void onAuthResult(RealPersonAuth result);
}
