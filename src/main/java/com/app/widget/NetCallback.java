/*
 * Single-method callback interface with no arguments and no result.
 */
package com.app.widget;

public interface NetCallback {
    void netCallback();
}
