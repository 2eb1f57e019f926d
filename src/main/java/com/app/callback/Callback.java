package com.app.callback;

/**
 * Listener handed to dialogs, web pages and presenters: matches is asked first whether it takes
 * over a value (a url, a button's callback value); returning true means it was handled and the
 * default action is skipped. handle gets a value without a say in what follows.
 */
public interface Callback {

    void handle(Object object);

    boolean matches(Object object);
}
