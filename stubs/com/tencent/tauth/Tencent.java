// Stand-in for the QQ SDK's Tencent (com.tencent.tauth.Tencent): QQ sign-in.
// There is no QQ app here. login() answers with a local stand-in account, as QQ would after the
// user agrees: a JSONObject with openid (the same on every sign-in on this device, kept in
// SharedPreferences), a fresh access_token and expires_in, delivered to the listener's
// onComplete on the main thread, so the app's own server login runs with it.
// For tests of the cancel path, nextAnswerCancel makes the next login() answer onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {

    /** Sign-in test switch: when true, the next login() is answered with onCancel (then resets). */
    public static volatile boolean nextAnswerCancel;

    private static final String PREFS = "tencent_qq_standin";
    private static final long EXPIRES_IN_SECONDS = 7776000L;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private long expiresAtMillis;

    private Tencent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A new handle with no session (the session lives only in the handle that signed in). */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAtMillis;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (nextAnswerCancel) {
            nextAnswerCancel = false;
            mainHandler.post(listener::onCancel);
            return 0;
        }
        final JSONObject response = new JSONObject();
        try {
            String token = randomHex(16);
            response.put("ret", 0);
            response.put("openid", localOpenId());
            response.put("access_token", token);
            response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            accessToken = token;
            expiresAtMillis = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
        } catch (JSONException e) {
            final UiError error = new UiError(-1, e.getMessage(), null);
            mainHandler.post(() -> listener.onError(error));
            return 0;
        }
        mainHandler.post(() -> listener.onComplete(response));
        return 0;
    }

    /**
     * Passes a result from the QQ activity to the listener. This stand-in answers login()
     * directly, so no such result ever arrives: nothing is handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private String localOpenId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = randomHex(16).toUpperCase();
            prefs.edit().putString("openid", id).apply();
        }
        return id;
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
