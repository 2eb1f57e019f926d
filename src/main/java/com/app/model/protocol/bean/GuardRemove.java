/*
 * A reply that carries only confirm, which stays 0 when the field is absent.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GuardRemove extends BaseProtocol {

    /**
     * 1 需要确认
     */
    private int confirm;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
