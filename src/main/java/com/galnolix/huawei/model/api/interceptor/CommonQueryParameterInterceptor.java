package com.galnolix.huawei.model.api.interceptor;

import com.galnolix.common.util.Abase;
import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.DeviceUtils;
import com.galnolix.huawei.app.account.AccountManager;
import com.leon.channel.helper.ChannelReaderUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds what every API request carries: the common query parameters (platform, app version,
 * device id, channel and, when logged in, the user id), the app's User-Agent, and when logged
 * in the Authorization header "&lt;token type&gt; &lt;access token&gt;" of the login. A
 * parameter the request already has is left as it is.
 */
public class CommonQueryParameterInterceptor implements Interceptor {

    private static Map<String, String> appParams;

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .url(addCommonParams(request.url()))
                .header("User-Agent", getUAHeader());
        AccountManager account = AccountManager.getInstance();
        if (account.isLoggedIn() && request.header("Authorization") == null) {
            builder.header("Authorization", account.getTokenType() + " " + account.getAccessToken());
        }
        return chain.proceed(builder.build());
    }

    /**
     * url with the common query parameters it does not have yet.
     */
    public static HttpUrl addCommonParams(HttpUrl url) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> param : getCommonParams().entrySet()) {
            if (url.queryParameter(param.getKey()) == null) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return urlBuilder.build();
    }

    /**
     * The common query parameters, in the order they are added.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>(getAppParams());
        AccountManager account = AccountManager.getInstance();
        if (account.isLoggedIn()) {
            params.put("user_id", String.valueOf(account.getUserId()));
        }
        return params;
    }

    /**
     * The parameters that stay the same for the life of the process, read once.
     */
    private static synchronized Map<String, String> getAppParams() {
        if (appParams == null) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("platform", "android");
            params.put("app_version", nonNull(AppUtils.getAppVersionName()));
            params.put("device_id", nonNull(DeviceUtils.getDeviceId()));
            params.put("channel", nonNull(ChannelReaderUtil.getChannel(Abase.getContext())));
            appParams = params;
        }
        return appParams;
    }

    /**
     * The app's part of the User-Agent, e.g. "galnolix/1.0.0 (com.galnolix.yuanshu; android)";
     * web pages of the app's host get it appended to the WebView's own User-Agent.
     */
    public static String getUAHeader() {
        return "galnolix/" + nonNull(AppUtils.getAppVersionName())
                + " (" + AppUtils.getAppPackageName() + "; android)";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
