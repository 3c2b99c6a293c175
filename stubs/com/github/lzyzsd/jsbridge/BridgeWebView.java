/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView (JsBridge library; not served). Written
 * from WebFragment and JsBridgeHelper: a WebView whose page and native code call each other's
 * named handlers and answer through callbacks (protocol: see BridgeUtil). Messages sent before
 * the page has the bridge wait in the startup list; whoever injects the script dispatches them
 * and sets the list to null. Uses evaluateJavascript (API 19+).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final int SEEN_FETCHES_KEPT = 64;

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final LinkedHashSet<String> seenFetches = new LinkedHashSet<>();
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /** A handler the page can call by name; a later one for the same name replaces it. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler with the data; the callback (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Hands one message to the page's bridge script. */
    public void dispatchMessage(Message m) {
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, JSONObject.quote(m.toJson()));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    /** Asks the page for its queued messages; they come back through handlerReturnData. */
    public void flushMessageQueue() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, null);
            }
        });
    }

    /**
     * Takes a "wvjbscheme://return/..." URL loaded by the page. For _fetchQueue it delivers each
     * message once (a URL seen twice is ignored): an answer goes to the callback of the native
     * call, a call goes to the registered handler with a function that sends the answer back.
     */
    public void handlerReturnData(String url) {
        if (url == null || !url.startsWith(BridgeUtil.RETURN_DATA)) {
            return;
        }
        String function = BridgeUtil.getFunctionFromReturnUrl(url);
        if (!BridgeUtil.FETCH_QUEUE.equals(function)) {
            return;
        }
        String rest = BridgeUtil.getDataFromReturnUrl(url);
        int slash = rest.indexOf('/');
        String seq = slash < 0 ? "" : rest.substring(0, slash);
        String data = Uri.decode(slash < 0 ? rest : rest.substring(slash + 1));
        if (!seenFetches.add(seq)) {
            return;
        }
        if (seenFetches.size() > SEEN_FETCHES_KEPT) {
            Iterator<String> oldest = seenFetches.iterator();
            oldest.next();
            oldest.remove();
        }
        for (Message m : Message.toArrayList(data)) {
            deliver(m);
        }
    }

    private void deliver(Message m) {
        String responseId = m.getResponseId();
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                Message response = new Message();
                response.setResponseId(callbackId);
                response.setResponseData(data);
                queueMessage(response);
            }
        };
        BridgeHandler handler = m.getHandlerName() == null ? null : messageHandlers.get(m.getHandlerName());
        if (handler != null) {
            handler.handler(m.getData(), responseFunction);
        }
    }

    private void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
