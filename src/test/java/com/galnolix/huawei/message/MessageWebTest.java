package com.galnolix.huawei.message;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebViewClient;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.AppHelper;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.WebActivity;
import com.galnolix.huawei.view.fragment.WebFragment;
import com.galnolix.huawei.view.webview.NestedScrollingWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: a web link from the store opens in WebActivity with the app's query parameters and
 * Authorization; the page's bridge calls reach the app's handlers (here: open an app screen), the
 * app's messages reach the page, and "launch" links open app screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageWebTest extends TestSupport {

    @Test
    public void aBridgeCallFromThePageOpensAnAppScreen() throws Exception {
        login();
        WebActivity activity = openPage(baseUrl + "help/faq?from=store");
        NestedScrollingWebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);

        // the page of the app's host, with the common query parameters and the login
        Uri loaded = Uri.parse(shadow.getLastLoadedUrl());
        assertEquals("/help/faq", loaded.getPath());
        assertEquals("store", loaded.getQueryParameter("from"));
        assertEquals("android", loaded.getQueryParameter("platform"));
        assertEquals(String.valueOf(AccountManager.getInstance().getUserId()), loaded.getQueryParameter("user_id"));
        assertEquals(AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken(),
                shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        // the page has loaded: the bridge is given to it, and the app tells it the login
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(webView, shadow.getLastLoadedUrl());
        String js = shadow.getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.contains("_handleMessageFromNative") && js.contains("tk")
                && js.contains(AccountManager.getInstance().getAccessToken()));

        // the page calls the app's "galnolix" handler: openApp with an app link
        JSONObject call = new JSONObject()
                .put("handlerName", "galnolix")
                .put("callbackId", "cb_1_1")
                .put("data", new JSONObject()
                        .put("action", "openApp")
                        .put("data", "galnolix://com.galnolix.yuanshu/book?bid=b2").toString());
        forgetStarted();
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "wvjbscheme://return/_fetchQueue/1-1/" + Uri.encode(new JSONArray().put(call).toString())));
        settle();
        Intent next = started(BookDetailActivity.class);
        assertEquals("b2", next.getStringExtra("bid"));

        // a "launch" link of the app's web pages opens the app screen of its uri. The mark is
        // fixed when WebFragment is first loaded (the backend of that moment; one per process in
        // the app, one per earlier test here), so it is read from there.
        Field routerMark = WebFragment.class.getDeclaredField("ROUTER_MARK");
        routerMark.setAccessible(true);
        assertTrue(client.shouldOverrideUrlLoading(webView,
                routerMark.get(null) + "?uri=" + Uri.encode("/book?bid=b3")));
        next = started(BookDetailActivity.class);
        assertEquals("b3", next.getStringExtra("bid"));
    }

    @Test
    public void thePageAsksForLoginWhenLoggedOut() throws Exception {
        WebActivity activity = openPage(baseUrl + "help/faq");
        NestedScrollingWebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(null, shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(webView, shadow.getLastLoadedUrl());
        JSONObject call = new JSONObject()
                .put("handlerName", "galnolix")
                .put("data", new JSONObject().put("action", "jumpToLogin").toString());
        forgetStarted();
        client.shouldOverrideUrlLoading(webView,
                "wvjbscheme://return/_fetchQueue/2-1/" + Uri.encode(new JSONArray().put(call).toString()));
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals("com.galnolix.huawei.view.actvitity.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void aPageOfAnotherHostGetsNoLogin() throws Exception {
        login();
        // another machine, whose name holds the app's host (127.0.0.1) as a part
        WebActivity activity = openPage("http://127.0.0.10/help/faq");
        NestedScrollingWebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.10/help/faq", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null
                || !shadow.getLastAdditionalHttpHeaders().containsKey("Authorization"));

        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js == null || !js.contains(AccountManager.getInstance().getAccessToken()));
    }

    /** Opens url as the store does (AppHelper.openUrl) and shows the WebActivity it starts. */
    private WebActivity openPage(String url) {
        RouterHostActivity host = host(Fragment.class, null);
        forgetStarted();
        assertTrue(AppHelper.openUrl(host, url));
        return openStarted(WebActivity.class);
    }
}
