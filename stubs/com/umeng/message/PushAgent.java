// Stand-in for Umeng push's PushAgent (com.umeng.message.PushAgent).
// register() hands out a device token made on this device (kept in SharedPreferences so it stays
// the same across starts). There is no push server: a message reaches the app when a caller
// hands it to deliver(), which passes it to the registered UmengMessageHandler on the main
// thread, as the push service does when a message arrives.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;
    private String registrationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Registers this device; the callback gets the device token on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        final String token = deviceToken();
        registrationId = token;
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(token));
        }
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * Hands a message to the app as if the push service had just received it: the registered
     * message handler gets it on the main thread. Without a handler the message is dropped.
     */
    public void deliver(final UMessage message) {
        final UmengMessageHandler handler = messageHandler;
        if (handler != null) {
            mainHandler.post(() -> handler.handleMessage(context, message));
        }
    }

    private String deviceToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
