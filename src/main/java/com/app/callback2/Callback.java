/*
 * Declares an empty interface with no methods for callback types to implement.
 */
package com.app.callback2;

public interface Callback {
}
