package com.galnolix.huawei.view.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galnolix.huawei.model.api.APIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Gives the app's web pages the cookies of the API client: the cookies the backend set on the
 * app's requests (APIManager's cookie store) are copied into the WebView's CookieManager for the
 * backend's URL, and cookies copied before that the store no longer has (e.g. after logout) are
 * expired there.
 */
public class CookieHelper {

    /**
     * The cookies copied so far: name to the path they were set on.
     */
    private static final Map<String, String> sSynced = new HashMap<>();

    public static synchronized void syncCookies(Context context) {
        String baseUrl = APIManager.getBaseUrl();
        HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (url == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        List<Cookie> cookies = APIManager.get().getCookieStore().loadForRequest(url);
        Map<String, String> now = new HashMap<>();
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(baseUrl, cookie.toString());
            now.put(cookie.name(), cookie.path());
        }
        for (Map.Entry<String, String> old : sSynced.entrySet()) {
            if (!now.containsKey(old.getKey())) {
                cookieManager.setCookie(baseUrl, old.getKey() + "=; Max-Age=0; Path=" + old.getValue());
            }
        }
        sSynced.clear();
        sSynced.putAll(now);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context.getApplicationContext()).sync();
        }
    }
}
