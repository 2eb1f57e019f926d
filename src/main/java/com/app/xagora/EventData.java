/*
 * Pairs an int code with an arbitrary payload object.
 */
package com.app.xagora;

public class EventData{
    public int code;
    public Object payload;
}
