/*
 * Response holding the medals list of Medals entries, returned as the same list reference that was
 * set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Medals;

import java.util.List;

public class MedalsListP extends BaseProtocol {

    private List<Medals> medals;

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }
}
