// Stand-in for the HMS Agent (com.huawei.android.hms.agent.HMSAgent): connection, update check,
// Huawei ID and Huawei pay. There are no Huawei Mobile Services here:
// - connect/checkUpdate answer 0 (connected, up to date);
// - Hwid.signIn answers with a local stand-in account: openId/unionId made once on this device
//   (kept in SharedPreferences), a fresh access token per sign-in, so the app's own server
//   login runs with it;
// - Pay.pay answers unpaid: 30000 (cancelled by the user) with no result. Only test code may set
//   Pay.paidForTests to have it answer paid.
// Every answer comes on the main thread, as HMS delivers it.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.PayResultInfo;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignOutResult;

import java.security.SecureRandom;

public final class HMSAgent {

    /** Answer when init(Application) has not run. */
    public static final int HMSAGENT_NO_INIT = -1000;

    private static Application application;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler callback) {
        final int result = application == null ? HMSAGENT_NO_INIT : 0;
        if (callback != null) {
            mainHandler.post(() -> callback.onConnect(result));
        }
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler callback) {
        final int result = application == null ? HMSAGENT_NO_INIT : 0;
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(result));
        }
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

    /** Huawei ID. */
    public static final class Hwid {

        private static final String PREFS = "hms_hwid_standin";

        private Hwid() {
        }

        public static void signIn(boolean forceLogin, final SignInHandler handler) {
            if (application == null) {
                mainHandler.post(() -> handler.onResult(HMSAGENT_NO_INIT, null));
                return;
            }
            SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String openId = prefs.getString("openId", null);
            String unionId = prefs.getString("unionId", null);
            if (openId == null || unionId == null) {
                openId = randomHex(16);
                unionId = randomHex(16);
                prefs.edit().putString("openId", openId).putString("unionId", unionId).apply();
            }
            final SignInHuaweiId account = new SignInHuaweiId(openId, unionId,
                    "华为用户" + openId.substring(0, 4), "", randomHex(24));
            mainHandler.post(() -> handler.onResult(0, account));
        }

        public static void signOut(final SignOutHandler handler) {
            final int result = application == null ? HMSAGENT_NO_INIT : 0;
            mainHandler.post(() -> handler.onResult(result, result == 0 ? new SignOutResult() : null));
        }
    }

    /** Huawei pay. */
    public static final class Pay {

        /** The user cancelled the payment. */
        public static final int PAY_STATE_CANCEL = 30000;

        /** Test-only switch: when true, pay() answers paid. The app never sets it. */
        public static volatile boolean paidForTests;

        private Pay() {
        }

        public static void pay(final PayReq request, final PayHandler handler) {
            if (application == null) {
                mainHandler.post(() -> handler.onResult(HMSAGENT_NO_INIT, null));
                return;
            }
            if (!paidForTests) {
                mainHandler.post(() -> handler.onResult(PAY_STATE_CANCEL, null));
                return;
            }
            final PayResultInfo info = new PayResultInfo();
            mainHandler.post(() -> handler.onResult(0, info));
        }
    }
}
