package com.galnolix.huawei.model.api;

import android.os.Handler;
import android.os.Looper;

import com.galnolix.huawei.model.api.interceptor.CommonQueryParameterInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and holds the app's Retrofit client of APIService.
 * <p>
 * The base URL is a setting: {@link #setBaseUrl(String)} if called, else the system property
 * {@value #BASE_URL_PROPERTY}, else {@value #DEFAULT_BASE_URL} (the backend stand-in on this
 * machine). ENDPOINT, WEB_ENDPOINT and SECURITYCODE_PIC_CODE follow it.
 * <p>
 * Callbacks of enqueued calls run on the main thread, as on a device.
 */
public class APIManager {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8990/";

    /** System property naming the base URL, e.g. -Dgalnolix.api.baseUrl=http://127.0.0.1:8990/ */
    public static final String BASE_URL_PROPERTY = "galnolix.api.baseUrl";

    /** The host of the base URL: web pages on it get the app's User-Agent and Authorization. */
    public static String ENDPOINT;

    /** The root of the app's web pages; WEB_ENDPOINT + "launch" marks links that open app screens. */
    public static String WEB_ENDPOINT;

    /** The captcha image. */
    public static String SECURITYCODE_PIC_CODE;

    private static String baseUrlSetting;

    private static String baseUrl;

    static {
        applyBaseUrl(resolveBaseUrl());
    }

    private static final APIManager INSTANCE = new APIManager();

    private final CookieStore cookieStore = new CookieStore();

    private volatile APIService api;

    private APIManager() {
    }

    public static APIManager get() {
        return INSTANCE;
    }

    /**
     * Points the app at another backend (a trailing "/" is added when missing) and rebuilds the
     * client; null goes back to the system property or the default.
     */
    public static void setBaseUrl(String url) {
        synchronized (APIManager.class) {
            baseUrlSetting = url;
        }
        INSTANCE.createApi();
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    private static synchronized String resolveBaseUrl() {
        String url = baseUrlSetting;
        if (url == null || url.trim().isEmpty()) {
            url = System.getProperty(BASE_URL_PROPERTY);
        }
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    private static synchronized void applyBaseUrl(String url) {
        baseUrl = url;
        ENDPOINT = HttpUrl.get(url).host();
        WEB_ENDPOINT = url;
        SECURITYCODE_PIC_CODE = url + "app/captcha";
    }

    public APIService getApi() {
        APIService service = api;
        if (service == null) {
            synchronized (this) {
                if (api == null) {
                    createApi();
                }
                service = api;
            }
        }
        return service;
    }

    /**
     * Builds a new client (re-reading the base URL setting); calls made before keep the old one.
     * Called after login and logout.
     */
    public synchronized void createApi() {
        applyBaseUrl(resolveBaseUrl());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(cookieStore)
                .addInterceptor(new CommonQueryParameterInterceptor())
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(APIService.class);
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
