package com.galnolix.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities, optionally with extras and an enter/exit transition.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts clz from the given context; a null context or one that is not an activity starts it
     * from the application context in a new task.
     */
    public static void startActivity(Context context, Class<? extends Activity> clz) {
        startActivity(null, context, clz, 0, 0);
    }

    public static void startActivity(Context context, Class<? extends Activity> clz,
                                     int enterAnim, int exitAnim) {
        startActivity(null, context, clz, enterAnim, exitAnim);
    }

    /**
     * Same as {@link #startActivity(Context, Class)}, with extras (may be null) put on the intent.
     */
    public static void startActivity(Bundle extras, Context context, Class<? extends Activity> clz) {
        startActivity(extras, context, clz, 0, 0);
    }

    /**
     * Starts clz with the given extras (may be null); when the starter is an activity and either
     * animation is non-zero, they are applied as the transition.
     */
    public static void startActivity(Bundle extras, Context context, Class<? extends Activity> clz,
                                     int enterAnim, int exitAnim) {
        Context starter = context != null ? context : Abase.getContext();
        Intent intent = new Intent(starter, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
        if (starter instanceof Activity && (enterAnim != 0 || exitAnim != 0)) {
            ((Activity) starter).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
