/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge library; not served): a native
 * handler the page calls by name; it answers through the function (a no-op when the page asked
 * for no answer).
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
