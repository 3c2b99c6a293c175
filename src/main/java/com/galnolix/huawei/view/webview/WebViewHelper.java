package com.galnolix.huawei.view.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.interceptor.CommonQueryParameterInterceptor;
import com.orhanobut.logger.Logger;

import okhttp3.HttpUrl;

/**
 * What the app's web pages share: the listener a {@link NestedScrollingWebView} reports to, the
 * test for pages of the app's own host, the common query parameters on such a page's URL, and
 * downloads the page asks for.
 */
public class WebViewHelper {

    /**
     * Told what the page does; every call comes on the main thread.
     */
    public interface WebViewListener {

        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        /**
         * The page (the main frame) could not be loaded.
         */
        void onPageError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * The page links to a file to download; extension is the one of the mime type, or null.
         */
        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String extension);

        void onReceivedTitle(String title);

        /**
         * The page's address changed (a new page, or the same page under another URL).
         */
        void onUrlChange(String newUrl);
    }

    /**
     * True for an http(s) URL on the backend's host (APIManager.ENDPOINT): only those pages get the
     * app's User-Agent, query parameters, cookies and Authorization.
     */
    public static boolean isAppHostUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && APIManager.ENDPOINT != null && host.equalsIgnoreCase(APIManager.ENDPOINT);
    }

    /**
     * The URL with the common query parameters that every API request carries (platform,
     * app_version, device_id, channel, user_id when logged in), as CommonQueryParameterInterceptor
     * adds them; parameters the URL has already stay as they are. URLs of other hosts come back
     * unchanged.
     */
    public static String withCommonQueryParams(String url) {
        if (!isAppHostUrl(url)) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        return CommonQueryParameterInterceptor.addCommonParams(httpUrl).toString();
    }

    /**
     * Downloads url through the system's DownloadManager into the Downloads folder, sending the
     * page's User-Agent and cookies; without a DownloadManager the link is handed to another app.
     */
    public static void download(Activity activity, String url, String userAgent) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            String fileName = URLUtil.guessFileName(url, null, null);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            if (!TextUtils.isEmpty(userAgent)) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                request.addRequestHeader("Cookie", cookie);
            }
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                throw new IllegalStateException("no DownloadManager");
            }
            manager.enqueue(request);
            ToastUtils.showShort(activity.getString(R.string.web_download_started, fileName));
        } catch (Throwable e) {
            Logger.t("web").e("download: " + e);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException notFound) {
                ToastUtils.showShort(activity.getString(R.string.web_download_failed));
            }
        }
    }
}
