// Stand-in for vivo's push SDK (not served by a public registry): a pass-through message.
package com.vivo.push.model;

public class UnvarnishedMessage {

    private String message;

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
