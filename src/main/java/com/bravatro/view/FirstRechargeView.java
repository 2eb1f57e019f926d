/*
 * View callback for loaded payment options; overriding it is optional.
 */
package com.bravatro.view;

import com.app.model.protocol.PaymentsP;

import com.app.view.BaseView;

public interface FirstRechargeView extends BaseView {
    default void onPaymentsLoaded(PaymentsP data) {
    }
}
