// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics.MobclickAgent).
// There is no analytics server here: page views and events are written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME
    }

    private static boolean activityDurationTrack = true;

    /** Events are only logged here, so the type changes nothing. */
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start: " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end: " + pageName);
    }

    public static void onResume(Context context) {
        if (activityDurationTrack) {
            Log.d(TAG, "resume: " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (activityDurationTrack) {
            Log.d(TAG, "pause: " + context.getClass().getName());
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event: " + eventId + " " + attributes);
    }

    /** Called before the app kills its own process. Nothing is buffered here, so nothing to save. */
    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }
}
