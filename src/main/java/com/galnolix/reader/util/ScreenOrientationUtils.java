package com.galnolix.reader.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 阅读页屏幕方向
 */
public class ScreenOrientationUtils {

    /**
     * Drops any orientation the reader asked for, so the system decides again.
     */
    public static void resetOrientation(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Full-screen reading follows the sensor between the two portrait directions.
     */
    public static void setFullScreenOrientation(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void setNormalOrientation(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private static void setOrientation(Activity activity, int orientation) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
