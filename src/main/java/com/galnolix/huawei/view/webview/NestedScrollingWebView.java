package com.galnolix.huawei.view.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web page view: a BridgeWebView (the page and the app call each other's handlers)
 * that
 * <ul>
 * <li>takes part in nested scrolling, so a SwipeRefreshLayout around it pulls to refresh when the
 * page is at its top and honours the page's requestDisallowInterceptTouchEvent;</li>
 * <li>reports what the page does to a {@link WebViewHelper.WebViewListener}, whatever
 * WebViewClient is set on it later (the client set is wrapped, not replaced);</li>
 * <li>puts the common query parameters and the headers given to {@link #addHeader} on the pages of
 * the app's host that it loads;</li>
 * <li>lets the page pick a file (through the fragment given to {@link #setListeners}, whose
 * onActivityResult hands the result to {@link #handleActivityResult});</li>
 * <li>reads the page's og:title, description and icon for sharing.</li>
 * </ul>
 */
public class NestedScrollingWebView extends BridgeWebView implements NestedScrollingChild {

    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    private static final String READ_META_JS = "(function() {"
            + "function meta(n) {"
            + "var e = document.querySelector('meta[property=\"' + n + '\"]') || document.querySelector('meta[name=\"' + n + '\"]');"
            + "return e ? e.getAttribute('content') : null; }"
            + "var link = document.querySelector('link[rel~=\"icon\"]');"
            + "return { title: meta('og:title') || document.title,"
            + " description: meta('og:description') || meta('description'),"
            + " icon: meta('og:image') || (link ? link.href : null) };"
            + "})()";

    // No initial values on the two fields below: BridgeWebView's constructor sets a client
    // through setWebViewClient before this class's field initializers run.
    private WebViewClient mCustomWebViewClient;
    private ListeningWebViewClient mListeningClient;

    private final Map<String, String> mHttpHeaders = new HashMap<>();
    private WeakReference<Fragment> mFragment;
    private WeakReference<Activity> mActivity;
    private WebViewHelper.WebViewListener mListener;
    private ValueCallback<Uri[]> mFileUploadCallback;
    private String mLastUrl;

    private String mOgTitle;
    private String mDescription;
    private String mOgIcon;

    private NestedScrollingChildHelper mChildHelper;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mLastY;
    private int mNestedOffsetY;

    public NestedScrollingWebView(Context context) {
        super(context);
        init(context);
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            mActivity = new WeakReference<>((Activity) context);
        }
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * fragment starts the file picker for the page (may be null: the activity does); listener is
     * told what the page does.
     */
    public void setListeners(Fragment fragment, WebViewHelper.WebViewListener listener) {
        mFragment = fragment == null ? null : new WeakReference<>(fragment);
        if (fragment != null && fragment.getActivity() != null) {
            mActivity = new WeakReference<Activity>(fragment.getActivity());
        }
        mListener = listener;
        setWebChromeClient(new ListeningChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (mListener != null) {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                    mListener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimetype, extension);
                }
            }
        });
    }

    /**
     * A header sent with every page of the app's host that this view loads; a later value for
     * the same name replaces the earlier one.
     */
    public void addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            mHttpHeaders.put(name, value);
        }
    }

    public void removeHeader(String name) {
        mHttpHeaders.remove(name);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mCustomWebViewClient = client;
        if (mListeningClient == null) {
            mListeningClient = new ListeningWebViewClient();
        }
        super.setWebViewClient(mListeningClient);
    }

    @Override
    public void loadUrl(String url) {
        if (WebViewHelper.isAppHostUrl(url)) {
            loadUrl(url, new HashMap<String, String>());
            return;
        }
        super.loadUrl(url);
    }

    /**
     * Pages of the app's host get the common query parameters and the added headers too.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (WebViewHelper.isAppHostUrl(url)) {
            Map<String, String> headers = new HashMap<>(mHttpHeaders);
            if (additionalHttpHeaders != null) {
                headers.putAll(additionalHttpHeaders);
            }
            super.loadUrl(WebViewHelper.withCommonQueryParams(url), headers);
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Goes one page back; false when there is no page to go back to.
     */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the file picked for the page (or none, when cancelled) to the page.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileUploadCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        mFileUploadCallback.onReceiveValue(result);
        mFileUploadCallback = null;
    }

    /**
     * Stops the page and frees the view; it must not be used afterwards.
     */
    public void release() {
        stopLoading();
        setDownloadListener(null);
        setWebChromeClient(null);
        mListener = null;
        if (mFileUploadCallback != null) {
            mFileUploadCallback.onReceiveValue(null);
            mFileUploadCallback = null;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * The page's og:title (else its title), or null before a page has finished loading.
     */
    public String getOgTitle() {
        return mOgTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getOgIcon() {
        return mOgIcon;
    }

    private void readPageMeta() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        evaluateJavascript(READ_META_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    JSONObject meta = new JSONObject(value);
                    mOgTitle = meta.isNull("title") ? null : meta.optString("title");
                    mDescription = meta.isNull("description") ? null : meta.optString("description");
                    mOgIcon = meta.isNull("icon") ? null : meta.optString("icon");
                } catch (Throwable ignore) {
                    // not an object: the page has no document (yet)
                }
            }
        });
    }

    private void reportUrl(String url) {
        if (mListener != null && url != null && !TextUtils.equals(url, mLastUrl)) {
            mLastUrl = url;
            mListener.onUrlChange(url);
        }
    }

    private boolean startFilePicker(Intent intent) {
        Fragment fragment = mFragment == null ? null : mFragment.get();
        Activity activity = mActivity == null ? null : mActivity.get();
        try {
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                return true;
            }
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                return true;
            }
        } catch (ActivityNotFoundException ignore) {
            // no app to pick a file with
        }
        return false;
    }

    /**
     * Reports to the listener and hands everything on to the client set by the app.
     */
    private class ListeningWebViewClient extends WebViewClient {

        private WebViewClient client() {
            return mCustomWebViewClient != null ? mCustomWebViewClient : new WebViewClient();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client().shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client().shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mOgTitle = null;
            mDescription = null;
            mOgIcon = null;
            client().onPageStarted(view, url, favicon);
            if (mListener != null) {
                mListener.onPageStarted(url, favicon);
            }
            reportUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client().onPageFinished(view, url);
            readPageMeta();
            if (mListener != null) {
                mListener.onPageFinished(url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client().doUpdateVisitedHistory(view, url, isReload);
            reportUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client().onReceivedError(view, errorCode, description, failingUrl);
            if (mListener != null) {
                mListener.onPageError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client().onReceivedError(view, request, error);
            if (request.isForMainFrame() && mListener != null) {
                mListener.onPageError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client().onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client().shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client().shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client().onLoadResource(view, url);
        }
    }

    private class ListeningChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mListener != null) {
                mListener.onReceivedTitle(title);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mFileUploadCallback != null) {
                mFileUploadCallback.onReceiveValue(null);
            }
            mFileUploadCallback = filePathCallback;
            Intent intent;
            try {
                intent = fileChooserParams.createIntent();
            } catch (Throwable e) {
                intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            }
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            if (!startFilePicker(Intent.createChooser(intent, null))) {
                mFileUploadCallback = null;
                return false;
            }
            return true;
        }
    }

    // ---------------------------------------------------------------- nested scrolling

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        final int eventY = (int) event.getY();
        event.offsetLocation(0, mNestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(event);
                mLastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = mLastY - eventY;
                mScrollOffset[1] = 0;
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    // the parent took part of the move: the page scrolls by the rest
                    deltaY -= mScrollConsumed[1];
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                mLastY = eventY - mScrollOffset[1];
                int oldScrollY = getScrollY();
                handled = super.onTouchEvent(event);
                int consumedY = getScrollY() - oldScrollY;
                mScrollOffset[1] = 0;
                if (dispatchNestedScroll(0, consumedY, 0, deltaY - consumedY, mScrollOffset)) {
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (mChildHelper != null) {
            mChildHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper != null && mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper != null && mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (mChildHelper != null) {
            mChildHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper != null && mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper != null && mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper != null && mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper != null && mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper != null && mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mChildHelper != null) {
            mChildHelper.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }
}
