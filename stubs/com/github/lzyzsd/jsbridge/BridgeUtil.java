/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeUtil (JsBridge library; not served). The bridge's
 * URL scheme and the page-side script.
 *
 * Protocol (this stand-in's own): the page signals queued messages by loading
 * "wvjbscheme://__WVJB_QUEUE_MESSAGE__" in a hidden iframe; native then runs
 * WebViewJavascriptBridge._fetchQueue(), and the page hands the queue back by loading
 * "wvjbscheme://return/_fetchQueue/<seq>/<URI-encoded JSON array of messages>" (seq is unique
 * per hand-back, so a URL reported twice is delivered once). Native sends a
 * message by evaluating WebViewJavascriptBridge._handleMessageFromNative("<message JSON>").
 * A page asks for the script by loading "wvjbscheme://__bridge_loaded__" (WebViewJavascriptBridge
 * style: callbacks in window.WVJBCallbacks are run with the bridge); the script is also injected
 * when a page finishes loading, and fires a "WebViewJavascriptBridgeReady" event on document.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BridgeUtil {

    public static final String SCHEME = "wvjbscheme://";
    public static final String RETURN_DATA = SCHEME + "return/";
    public static final String QUEUE_HAS_MESSAGE = SCHEME + "__WVJB_QUEUE_MESSAGE__";
    public static final String BRIDGE_LOADED = SCHEME + "__bridge_loaded__";
    public static final String FETCH_QUEUE = "_fetchQueue";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    /** The asset name the page-side script is loaded under. */
    public static final String TO_LOAD_JS = "WebViewJavascriptBridge.js";

    /** The page-side script used when the app ships no asset of that name. */
    static final String BRIDGE_JS = """
            (function() {
                if (window.WebViewJavascriptBridge) {
                    return;
                }
                var SCHEME = 'wvjbscheme://';
                var messagingIframe;
                var sendMessageQueue = [];
                var messageHandlers = {};
                var responseCallbacks = {};
                var uniqueId = 1;
                var fetchSeq = 0;

                function hiddenIframe() {
                    var frame = document.createElement('iframe');
                    frame.style.display = 'none';
                    document.documentElement.appendChild(frame);
                    return frame;
                }

                function registerHandler(handlerName, handler) {
                    messageHandlers[handlerName] = handler;
                }

                function callHandler(handlerName, data, responseCallback) {
                    if (arguments.length == 2 && typeof data == 'function') {
                        responseCallback = data;
                        data = null;
                    }
                    doSend({ handlerName: handlerName, data: data }, responseCallback);
                }

                function doSend(message, responseCallback) {
                    if (responseCallback) {
                        var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
                        responseCallbacks[callbackId] = responseCallback;
                        message.callbackId = callbackId;
                    }
                    sendMessageQueue.push(message);
                    messagingIframe.src = SCHEME + '__WVJB_QUEUE_MESSAGE__';
                }

                function _fetchQueue() {
                    if (sendMessageQueue.length == 0) {
                        return;
                    }
                    var messageQueueString = JSON.stringify(sendMessageQueue);
                    sendMessageQueue = [];
                    fetchSeq++;
                    var seq = new Date().getTime() + '-' + fetchSeq;
                    var frame = hiddenIframe();
                    frame.src = SCHEME + 'return/_fetchQueue/' + seq + '/' + encodeURIComponent(messageQueueString);
                    setTimeout(function() {
                        document.documentElement.removeChild(frame);
                    }, 1000);
                }

                function _handleMessageFromNative(messageJSON) {
                    var message = JSON.parse(messageJSON);
                    var responseCallback;
                    if (message.responseId) {
                        responseCallback = responseCallbacks[message.responseId];
                        if (!responseCallback) {
                            return;
                        }
                        delete responseCallbacks[message.responseId];
                        responseCallback(message.responseData);
                    } else {
                        if (message.callbackId) {
                            var callbackResponseId = message.callbackId;
                            responseCallback = function(responseData) {
                                doSend({ responseId: callbackResponseId, responseData: responseData });
                            };
                        }
                        var handler = messageHandlers[message.handlerName];
                        if (handler) {
                            handler(message.data, responseCallback || function() {});
                        }
                    }
                }

                window.WebViewJavascriptBridge = {
                    registerHandler: registerHandler,
                    callHandler: callHandler,
                    _fetchQueue: _fetchQueue,
                    _handleMessageFromNative: _handleMessageFromNative
                };

                messagingIframe = hiddenIframe();
                var readyEvent = document.createEvent('Events');
                readyEvent.initEvent('WebViewJavascriptBridgeReady');
                readyEvent.bridge = window.WebViewJavascriptBridge;
                document.dispatchEvent(readyEvent);
                var callbacks = window.WVJBCallbacks;
                delete window.WVJBCallbacks;
                if (callbacks) {
                    for (var i = 0; i < callbacks.length; i++) {
                        callbacks[i](window.WebViewJavascriptBridge);
                    }
                }
            })();
            """;

    /**
     * Runs a script from the app's assets in the page; for the bridge script's name, the built-in
     * script when the app ships no such asset.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFile2Str(view.getContext(), path);
        if (js == null && TO_LOAD_JS.equals(path)) {
            js = BRIDGE_JS;
        }
        if (js != null) {
            view.evaluateJavascript(js, null);
        }
    }

    /** The text of an asset, or null when there is none. */
    public static String assetFile2Str(Context c, String urlStr) {
        try (InputStream in = c.getAssets().open(urlStr)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** "wvjbscheme://return/_fetchQueue/..." -> "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "wvjbscheme://return/_fetchQueue/rest" -> "rest" (undecoded); "" when there is none. */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }
}
