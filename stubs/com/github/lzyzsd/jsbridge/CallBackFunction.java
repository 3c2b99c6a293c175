/*
 * Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (JsBridge library; not served by any
 * registry): receives the answer to a bridge call.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
