package com.dorderix.pusher.callback;

/**
 * Receives the push token ("xiaomi_..." / "vivo_...") once the vendor SDK has registered.
 */
public interface PusherCallback {

    void onToken(String token);
}
