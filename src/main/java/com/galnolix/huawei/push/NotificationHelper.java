/*
 * Posts a system notification whose tap and swipe-away send broadcasts to
 * NotificationBroadcastReceiver. The two broadcasts carry the given URI as data, with the actions
 * notification_clicked and notification_cancelled. A static counter is used as the request code of
 * both PendingIntents and as the notification id, and it is incremented after each post so that
 * new notifications do not replace earlier ones.
 */
package com.galnolix.huawei.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.galnolix.common.util.Abase;
import com.galnolix.huawei.R;
import com.orhanobut.logger.Logger;

public class NotificationHelper {
    /**
     * Starts at 100. For example, the first notification uses 100 for both PendingIntents and its
     * id, and the next one uses 101.
     */
    private static int requestCode = 100;

    public static void showNotification(Context context, Uri uri, int smallIcon, String tiker, String title, String content) {
        Logger.t("push").i("notiry uri :" + uri);
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.setData(uri);
        // Both PendingIntents share one request code but differ in action, so they stay distinct
        // and the click and cancel broadcasts are not merged.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.setData(uri);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        buildNotification(context, pendingIntent, deletePendingIntent, requestCode, smallIcon, tiker, title, content);

        // Incremented only after posting, so the id and the request codes of a single notification
        // always match.
        requestCode++;
    }

    public static void buildNotification(Context context, PendingIntent pendingIntent, PendingIntent deletePendingIntent, int id, int smallIcon, String tiker, String title, String content) {
        // Channel id "1" must match the channel created below on Android O and later, or the
        // notification is not shown there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(BitmapFactory.decodeResource(Abase.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        builder.setTicker(tiker);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Priority and defaults only apply before Android O; from O on, the channel's
        // IMPORTANCE_DEFAULT governs.
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Auto-cancel removes the notification when it is tapped, after which the click broadcast
        // is delivered.
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(deletePendingIntent);
        builder.setShowWhen(true);
        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // From Android O on, the channel must exist before notify; creating it again on each post
        // re-registers the same id rather than adding a new channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("1", "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            //try to glow the led
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            //allow to show on the desk
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            manager.notify(id, notification);
        } else {
            notificationManager.notify(id, notification);
        }
    }

}
