/*
 * Handles the broadcasts that NotificationHelper attaches to a notification's tap and swipe-away.
 * A tap opens the notification's URI through AppHelper.openUrl, falls back to launching
 * MainActivity, and reports the click of PushManager.pendingMessage to UTrack. A dismissal reports
 * the same message as dismissed. Every branch leaves pendingMessage null, so each stored message
 * is tracked at most once.
 */
package com.galnolix.huawei.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galnolix.common.util.Abase;
import com.galnolix.huawei.comment.AppHelper;
import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.view.actvitity.MainActivity;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.UTrack;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.t("push").i("onReceive.notification operate..");
        Uri uri = intent.getData();
        // A click without a URI does not match this branch and ends in the final else, which only
        // clears pendingMessage.
        if (TextUtils.equals("notification_clicked", action) && uri != null) {
            Logger.t("push").i("notification_clicked..");
            if (!AppHelper.openUrl(context, uri.toString())) {
                Intent newIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required because the activity is started from a receiver's context
                // rather than from an Activity.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }

            if (PushManager.pendingMessage != null) {
                UTrack.getInstance(Abase.getContext()).trackMsgClick(PushManager.pendingMessage);

                // If the message's custom JSON fails to parse, the error is reported to
                // CrashReport and logged, after tracking has already happened.
                try {
                    JsonUtils.fromJson(PushManager.pendingMessage.custom, PushMessage.class);
                } catch (Throwable t) {
                    if (t != null) {
                        CrashReport.postCatchedException(t);
                        Logger.t("CATCH_ERROR").e(t.toString());
                    }
                }
                // Cleared so that a later notification's tap or dismissal is not attributed to
                // this message.
                PushManager.pendingMessage = null;
            }

        } else if (TextUtils.equals("notification_cancelled", action)) {

            Logger.t("push").e("notification_cancelled..");

            if (PushManager.pendingMessage != null) {
                UTrack.getInstance(Abase.getContext()).trackMsgDismissed(PushManager.pendingMessage);
                try {
                    JsonUtils.fromJson(PushManager.pendingMessage.custom, PushMessage.class);
                } catch (Throwable t) {
                    if (t != null) {
                        CrashReport.postCatchedException(t);
                        Logger.t("CATCH_ERROR").e(t.toString());
                    }
                }
                PushManager.pendingMessage = null;
            }
        } else {
            // Any other action, or a click with no URI, only clears the stored message.
            PushManager.pendingMessage = null;
        }
    }
}
