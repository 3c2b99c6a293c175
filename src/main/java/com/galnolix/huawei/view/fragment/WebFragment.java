/*
 * Shows a web page in a swipe-to-refresh container, taking the address from the "url" argument and
 * finishing the host activity when that argument is missing or blank. onViewCreated wires the web
 * view, bridge helper and custom client, then loads the origin address. The client's
 * shouldOverrideUrlLoading decides for each navigation whether to hand the link to Router, open a
 * new WebActivity, or let this view load it. Web view listener callbacks drive the refresh
 * spinner, the toolbar, an inflated error view and messages sent to page script. Bus events with
 * code 1 or 2 reapply the user agent and header or resync cookies.
 */
package com.galnolix.huawei.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fold.router.Router;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.event.EventDispatcher;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.interceptor.CommonQueryParameterInterceptor;
import com.galnolix.huawei.view.actvitity.WebActivity;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.webview.CookieHelper;
import com.galnolix.huawei.view.webview.JsBridgeHelper;
import com.galnolix.huawei.view.webview.NestedScrollingWebView;
import com.galnolix.huawei.view.webview.WebViewHelper;
import com.galnolix.huawei.view.widget.NumbSwipeRefreshLayout;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.Message;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WebViewHelper.WebViewListener {
    /**
     * Navigations whose URL begins with this prefix are handed to Router instead of being loaded.
     */
    private static final String ROUTER_MARK = APIManager.WEB_ENDPOINT + "launch";
    @BindView(R.id.webview)
    NestedScrollingWebView mWebview;
    @BindView(R.id.swipeLayout)
    NumbSwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;
    /**
     * Set by onPageError and cleared by onPageFinished; onRefresh uses it to choose between
     * loading mOriginUrl again and reloading the current page.
     */
    private boolean loadError = false;
    private View mErrorView;
    /**
     * While set, http links other than mOriginUrl open in a new WebActivity instead of this view.
     */
    private boolean loadInNewPage;
    private String mOriginUrl;
    /**
     * True from onCreate until the first page finishes or fails; while true, every overridden
     * navigation counts as a redirect of the first load.
     */
    private boolean isFirstLoad;
    /**
     * Once set, a later launch=new_page link no longer switches on loadInNewPage, so new-page mode
     * can then only come from the origin address.
     */
    private boolean isFirstRedirect;
    /**
     * Records that setupConfigByUrl found the toolbar gone before it made it visible.
     */
    private boolean haveToolbarVisibilityChange;
    /**
     * Ensures the touch slop is pushed to the page only once for each fragment instance.
     */
    private boolean haveSendTouchSlop;
    private JsBridgeHelper mJsBridgeHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing returns early and leaves isFirstLoad false.
        if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        }
        mOriginUrl = getArguments().getString("url");
        if (StringUtils.isTrimEmpty(mOriginUrl)) {
            getAttachActivity().finish();
            return;
        }
        isFirstLoad = true;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWebviewSetting must run before loadUrl so the user agent, Authorization header and
        // client are in place for the first request.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        mWebview.setListeners(this, this);
        mJsBridgeHelper = new JsBridgeHelper(mWebview);
        initWebviewSetting();

        if (getContext() != null) {
            mWebview.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        mWebview.loadUrl(mOriginUrl);
        setupConfigByUrl(mOriginUrl);
    }

    private boolean isUrlNeedNewPage(String url) {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        Uri uri = Uri.parse(url);
        String webJump = uri.getQueryParameter("launch");
        if (!StringUtils.isTrimEmpty(webJump) && TextUtils.equals(webJump, "new_page")) {
            result = true;
        }
        return result;
    }

    /**
     * Only when the origin host matches APIManager.ENDPOINT, ignoring case, does it extend the
     * user agent, then add an Authorization header "<tokenType> <accessToken>" if logged in or
     * sync cookies if not. A URL without a host makes equalsIgnoreCase throw; the catch reports
     * and logs it, and the client below is still installed.
     */
    public void initWebviewSetting() {
        try {
            Uri uri = Uri.parse(mOriginUrl);
            if (isUrlNeedNewPage(mOriginUrl)) {
                //原始地址带有 launch=new_page 参数时，需要新页面打开
                loadInNewPage = true;
            }
            String host = uri.getHost();
            if (host.equalsIgnoreCase(APIManager.ENDPOINT)) {
                mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + CommonQueryParameterInterceptor.getUAHeader());
                if (AccountManager.getInstance().isLoggedIn()) {
                    mWebview.addHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    CookieHelper.syncCookies(mWebview.getContext());
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }

        mWebview.setWebViewClient(new BridgeWebViewClient(mWebview) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the request on every certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // During the first load every navigation is treated as a redirect, and new-page
                // mode is switched off so redirects stay in this view.
                if (isFirstLoad) {
                    isFirstRedirect = true;
                    loadInNewPage = false;
                }
                // Bridge-scheme URLs go straight to BridgeWebViewClient before any routing or
                // new-page checks.
                if (url.startsWith("wvjbscheme://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (!StringUtils.isTrimEmpty(url)) {
                    // The "uri" query parameter is appended to the app scheme and package name, so
                    // ROUTER_MARK + "?uri=/detail" becomes scheme + package + "/detail";
                    // Router.open's result is returned. If parsing or routing throws, the URL
                    // falls through to normal handling.
                    if (url.startsWith(ROUTER_MARK)) {
                        try {
                            Uri uri = Uri.parse(url);
                            String link = uri.getQueryParameter("uri");
                            link = AppConstants.AppLinkConfig.scheme + AppConstants.AppLinkConfig.appPackageName + link;
                            return Router.open(getAttachActivity(), link);
                        } catch (Throwable e) {
                            if (e != null) {
                                CrashReport.postCatchedException(e);
                                Logger.t("CATCH_ERROR").e(e.toString());
                            }
                        }

                    }
                    if (isUrlNeedNewPage(url) && !isFirstRedirect) {
                        loadInNewPage = true;
                    }
                    if (loadInNewPage) {
                        // The origin address itself is never reopened; returning true keeps this
                        // view from loading the URL.
                        if (isValidHttpUrl(url) && !TextUtils.equals(mOriginUrl, url)) {
                            WebActivity.Companion.open(getAttachActivity(), url);
                            return true;
                        }
                    }
                }

                // Refreshes pull-to-refresh and toolbar state before the view loads the URL.
                setupConfigByUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                Log.d("js", "url " + request.getUrl());
                final String url = request.getUrl().toString();
                final BridgeWebView bridgeWebView = (BridgeWebView) view;
                if (url.startsWith("wvjbscheme://__bridge_loaded__")) {
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bridge script is injected first, then startup messages queued
                            // before it existed are dispatched and cleared so they are sent only
                            // once.
                            BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
                            if (bridgeWebView.getStartupMessage() != null) {
                                for (Message m : bridgeWebView.getStartupMessage()) {
                                    bridgeWebView.dispatchMessage(m);
                                }
                                bridgeWebView.setStartupMessage(null);
                            }
                        }
                    });
                    return super.shouldInterceptRequest(view, request);
                }

                if (url.startsWith("wvjbscheme://return/")) {
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The full return URL is passed so the bridge can extract the returned
                            // data.
                            bridgeWebView.handlerReturnData(url);
                        }
                    });
                    return super.shouldInterceptRequest(view, request);
                }

                if (url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            bridgeWebView.flushMessageQueue();
                        }
                    });
                    return super.shouldInterceptRequest(view, request);
                }

                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    private void postJumpTabEvent(int currentItem) {
        Event<Integer> event = new Event<>();
        event.code = 9;
        event.data = currentItem;
        EventDispatcher.getInstance().dispatch(event);
    }

    private boolean isValidHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http") || url.startsWith("https");
    }

    /**
     * A URL without a host, such as "about:blank", gives false.
     */
    private boolean isAppHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(APIManager.ENDPOINT);
    }

    private boolean needDisablePullRefresh(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return false;
    }

    /**
     * Does nothing unless the activity, swipe layout and web view all exist. Pull-to-refresh is
     * enabled or disabled according to needDisablePullRefresh, and the toolbar is always made
     * visible.
     */
    private void setupConfigByUrl(String url) {
        if (StringUtils.isTrimEmpty(url)) {
            return;
        }
        BaseActivity activity = getAttachActivity();
        if (null != activity && null != mSwipeLayout && null != mWebview) {
            if (needDisablePullRefresh(url)) {
                mSwipeLayout.setEnabled(false);
            } else {
                mSwipeLayout.setEnabled(true);
            }
            if (activity.getToolbar().getVisibility() == View.GONE) {
                haveToolbarVisibilityChange = true;
            }
            ViewUtils.setGone(activity.getToolbar(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment's own pause handling.
        if (mWebview != null) {
            mWebview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebview != null) {
            // After the helper is dropped, onBackPressed always returns false.
            mWebview.release();
        }
        mJsBridgeHelper = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mWebview) {
            mWebview.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the web view handled back navigation; false tells the caller to handle
     * back itself, including when the helper is gone or no page is loaded.
     */
    public boolean onBackPressed() {
        if (mWebview != null && mJsBridgeHelper != null && !TextUtils.isEmpty(mWebview.getUrl())) {
            return mWebview.goBackIfPossible();
        }
        return false;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Cleared even when the fragment is detached, so later navigations are no longer treated
        // as first-load redirects.
        isFirstLoad = false;
        if (getContext() == null || mSwipeLayout == null) {
            return;
        }
        loadError = false;
        // Shows the swipe layout again after onPageError hid it.
        ViewUtils.setInvisible(mSwipeLayout, false);
        setupConfigByUrl(url);
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        try {
            // Sends {ACTION_KEY: "initTouchSlop", DATA_KEY: {"touchSlop": n}} to the "touch"
            // handler. If building or sending throws, the flag stays unset and the next finished
            // page retries.
            if (!haveSendTouchSlop) {
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(JsBridgeHelper.Companion.getACTION_KEY(), "initTouchSlop");
                JSONObject touchSlopData = new JSONObject();
                touchSlopData.put("touchSlop", touchSlop);
                jsonObject.put(JsBridgeHelper.Companion.getDATA_KEY(), touchSlopData);
                mJsBridgeHelper.callHandler("touch", jsonObject.toString(), null);
                haveSendTouchSlop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mJsBridgeHelper != null) {
            //给H5检测当前用户是否登录
            if (AccountManager.getInstance().isLoggedIn() && isAppHostUrl(url)) {
                // Sent on every finished page while logged in, but only to pages on the app host.
                mJsBridgeHelper.callHandler("tk", AccountManager.getInstance().getAccessToken(), null);
            }
        }
    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            isFirstLoad = false;
            loadError = true;
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(false);
            }
            view.stopLoading();
            // A fresh error view is inflated for each error and laid over the hidden swipe layout
            // in the root layout.
            mErrorView = View.inflate(getAttachActivity(), R.layout.layout_error, null);
            if (!NetworkUtils.isConnected()) {
                ((TextView) mErrorView.findViewById(R.id.tvError)).setText(R.string.error_net_tip);
            }
            mErrorView.findViewById(R.id.tvRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            ViewUtils.setInvisible(mSwipeLayout, true);

            mRootLayout.addView(mErrorView);
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String extension) {
        WebViewHelper.download(getAttachActivity(), url, userAgent);
    }

    @Override
    public void onReceivedTitle(String title) {
        BaseActivity activity = getAttachActivity();
        if (activity != null && activity.getToolbar() != null) {
            activity.getToolbar().setTitle(title);
        }
    }

    @Override
    public void onUrlChange(String newUrl) {

    }

    @Override
    public void onRefresh() {
        if (mWebview != null) {
            if (mErrorView != null) {
                mRootLayout.removeView(mErrorView);
                mErrorView = null;
            }
            if (loadError) {
                mWebview.loadUrl(mOriginUrl);
            } else {
                mWebview.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    @Keep
    public void onEvent(Event event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 1:
                // data must be a Boolean, or the cast throws. When it is true and a page is
                // loaded, another copy of the UA suffix is appended, Authorization is added for
                // app-host pages, and the current URL is loaded again.
                if ((boolean) event.data) {
                    if (mWebview != null && !StringUtils.isTrimEmpty(mWebview.getUrl())) {
                        mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + CommonQueryParameterInterceptor.getUAHeader());
                        if (isAppHostUrl(mWebview.getUrl())) {
                            mWebview.addHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
                        }
                        mWebview.loadUrl(mWebview.getUrl());
                    }
                }
                // Every code-1 event is dispatched again, whether data was true or false.
                EventDispatcher.getInstance().dispatch((Object) event);
                break;
            case 2:
                CookieHelper.syncCookies(mWebview.getContext());
                break;
        }
    }

    public NestedScrollingWebView getWebview() {
        return mWebview;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }


}
