package com.app.xagora;

/**
 * Request parameters carried in msg.obj for join and switch messages.
 */
public class AgoraMessageParams extends AudioOptions {
    public String callId = "";
    public String payload;
    public String message;
    public int code = 0;
    public boolean urgent = false;
    public boolean silent = false;
    public boolean retry = false;
}
