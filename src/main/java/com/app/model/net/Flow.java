/*
 * Running totals of bytes sent and received.
 */
package com.app.model.net;

public class Flow {
    public long upBytes;
    public long downBytes;

}
