/*
 * Holds a single description string behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class RechargeBanner {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
