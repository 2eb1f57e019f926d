package com.app.model.net;

/**
 * One form field of a request. A secret field (such as a phone number) is never written to the log.
 */
public class NameValuePair {

    private final String name;
    private final String value;
    private final boolean secret;

    public NameValuePair(String name, String value) {
        this(false, name, value);
    }

    public NameValuePair(boolean secret, String name, String value) {
        this.secret = secret;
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
        return name + "=" + (secret ? "***" : value);
    }
}
