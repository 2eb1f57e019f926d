/*
 * Callbacks the presenter uses after a family exit or a successful update.
 */
package com.module.managementfamily;

import com.app.view.BaseView;

public interface FamilyManagementView extends BaseView {

    void onFamilyExited();

    void closeView();
}
