package com.app.model;

/**
 * A callback with one int: a result, a status or a size, as each caller defines.
 */
public interface CustomerCallback {
    void customerCallback(int value);
}
