// Stand-in for Alibaba's feedback SDK entry point (com.alibaba.sdk.android.feedback.impl.FeedbackAPI).
// openFeedbackActivity opens a plain FeedbackActivity where the user types feedback; there is no
// feedback server, so a sent message is written to the log with the extra info set here.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class FeedbackAPI {

    private static Context context;
    static int backIcon;
    static boolean translucent;
    static JSONObject appExtInfo;
    static String defaultUserContactInfo;
    static float historyTextSize = 14f;

    public static void init(Application application, String appKey, String appSecret) {
        context = application;
    }

    public static void setBackIcon(int iconRes) {
        backIcon = iconRes;
    }

    public static void setTranslucent(boolean isTranslucent) {
        translucent = isTranslucent;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void setDefaultUserContactInfo(String contact) {
        defaultUserContactInfo = contact;
    }

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void openFeedbackActivity() {
        if (context == null) {
            throw new IllegalStateException("FeedbackAPI.init has not been called");
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
