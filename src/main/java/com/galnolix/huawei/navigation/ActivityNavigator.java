/*
 * Starts activities from any Context, with helpers for a plain start, one Serializable extra or a
 * Bundle, all ending in startIntent. startLoginIfNeeded reads AccountManager's flags to send the
 * user to login or to phone binding.
 */
package com.galnolix.huawei.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.view.actvitity.BindingPhoneNumActivity;
import com.galnolix.huawei.view.actvitity.LoginActivity;

import java.io.Serializable;

public class ActivityNavigator {
    public static void startActivity(Context mContext, Class<? extends Activity> mActivityClass) {
        Intent intent = new Intent(mContext, mActivityClass);
        startIntent(mContext, intent);
    }

    public static void startActivityWithExtra(Context mContext, Class<? extends Activity> mActivityClass, String key, Serializable serializableExtra) {
        // A null key starts nothing; a null extra value is still passed on.
        if (key != null) {
            Intent intent = new Intent(mContext, mActivityClass);
            intent.putExtra(key, serializableExtra);
            startIntent(mContext, intent);
        }
    }

    public static void startActivityWithBundle(Context mContext, Class<? extends Activity> mActivityClass, Bundle bundle) {
        // A null bundle starts nothing.
        if (bundle != null) {
            Intent intent = new Intent(mContext, mActivityClass);
            intent.putExtras(bundle);
            startIntent(mContext, intent);
        }
    }

    public static void startIntent(Context context, Intent intent) {
        // Android requires this flag when starting an activity from a non-activity context, such
        // as the application context that AccountManager passes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Start login activity if user not logged in, or the phone binding activity
     * if the user has logged in without a bound phone.
     *
     * @param context current context
     */
    public static void startLoginIfNeeded(Context context) {
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        boolean phoneBind = AccountManager.getInstance().isPhoneBound();
        // Logged out opens login; logged in without a bound phone opens binding; logged in with a
        // bound phone does nothing. AccountManager.login sets loggedIn before calling this, so
        // that call lands on binding.
        if (!loggedIn) {
            startActivity(context, LoginActivity.class);
        } else if (loggedIn && !phoneBind) {
            startActivity(context, BindingPhoneNumActivity.class);
        }
    }
}
