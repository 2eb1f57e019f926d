/*
 * Immutable header name and value; HTTPCaller.addHeaders sends them as request headers, and
 * toString gives the name: value line form.
 */
package com.app.model.net;

/**
 * One response header handed to HttpResponseHandler.onSuccess.
 */
public class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
