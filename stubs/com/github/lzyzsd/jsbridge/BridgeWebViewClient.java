/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeWebViewClient (JsBridge library; not served): the
 * WebViewClient of a BridgeWebView. It takes the bridge's "wvjbscheme://" URLs (see BridgeUtil)
 * instead of loading them, and gives each finished page the bridge script followed by the
 * messages sent before it.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(BridgeUtil.SCHEME)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (url.startsWith(BridgeUtil.RETURN_DATA)) {
            webView.handlerReturnData(url);
        } else if (url.startsWith(BridgeUtil.QUEUE_HAS_MESSAGE)) {
            webView.flushMessageQueue();
        } else if (url.startsWith(BridgeUtil.BRIDGE_LOADED)) {
            injectBridge(view);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        injectBridge(view);
    }

    private void injectBridge(WebView view) {
        BridgeUtil.webViewLoadLocalJs(view, BridgeUtil.TO_LOAD_JS);
        List<Message> startup = webView.getStartupMessage();
        if (startup != null) {
            for (Message m : startup) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }
}
