/*
 * Registers with Umeng push and handles incoming custom messages. On successful registration the
 * device token is passed to AppHelper.registerDevice. A message whose display_type is "custom" is
 * stored in pendingMessage, which NotificationBroadcastReceiver later tracks and clears, and its
 * custom JSON is parsed into a PushMessage. That parse may lead to a local notification through
 * NotificationHelper, and the message is then posted through EventDispatcher. Failures in
 * registration and handling are caught, reported to CrashReport and logged rather than thrown.
 */
package com.galnolix.huawei.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.common.util.StringUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.FoApplication;
import com.galnolix.huawei.comment.AppHelper;
import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.event.EventDispatcher;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushManager {

    /**
     * Holds only the latest custom message; it is written here on the handler and read and cleared
     * by NotificationBroadcastReceiver.
     */
    public static UMessage pendingMessage;

    public static void register() {
        try {
            // Reset on every registration so that no message from before it gets tracked.
            pendingMessage = null;
            PushAgent pushAgent = PushAgent.getInstance(Abase.getContext());
            //开启推送并设置注册的回调处理
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Logger.t("push").i("umeng push register success:" + deviceToken);
                    AppHelper.registerDevice(deviceToken);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger.t("push").e("umeng push register fail:" + errorCode + ", " + errorMessage);
                }
            });

            pushAgent.setMessageHandler(new UmengMessageHandler() {

                @Override
                public void dealWithCustomMessage(final Context context, final UMessage message) {

                    // The handling is posted to FoApplication's handler rather than run inside the
                    // Umeng callback.
                    FoApplication.Companion.getSWeakHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.t("push").e("umeng handleMessage:" + message.toString());
                            try {
                                // Messages with any other display_type are ignored here and do not
                                // replace pendingMessage.
                                if (TextUtils.equals("custom", message.display_type)) {
                                    // Stored before parsing, and it stays set until a receiver
                                    // broadcast or the next register clears it, even if no
                                    // notification ends up being shown.
                                    pendingMessage = message;

                                    Logger.t("push").i("umeng dealWithCustomMessage:" + message.custom);


                                    if (message != null && !StringUtils.isTrimEmpty(message.custom)) {
                                        handleCustomMessage(message.custom);
                                    }
                                }
                            } catch (Throwable t) {
                                if (t != null) {
                                    CrashReport.postCatchedException(t);
                                    Logger.t("CATCH_ERROR").e(t.toString());
                                }
                            }
                        }
                    });
                }
            });
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
    }

    /**
     * Returns without any effect when custom is blank, parses to null, or lacks displayType or
     * pushtype.
     */
    public static void handleCustomMessage(String custom) {
        if (StringUtils.isTrimEmpty(custom)) {
            return;
        }
        PushMessage message = JsonUtils.fromJson(custom, PushMessage.class);
        if (message == null) {
            return;
        }
        message.data = true;  //确定是自定义数据过来的

        if (StringUtils.isTrimEmpty(message.displayType) || StringUtils.isTrimEmpty(message.pushtype)) {
            return;
        }

        if (message.badge) { //显示到应用图标上
            // Only a badge message writes its pushtype to preferences, and this happens whatever
            // the displayType is.
            PreferencesUtil.put("key_push_type", message.pushtype);
        }

        if (TextUtils.equals(message.displayType, "notification")) {  //通知
            PushMessage.PushBody body = message.body;
            boolean needShowNotification = true;
            // A notification is suppressed only when the app has activities counted and badge is
            // true. For example, badge=false with the app in the foreground still shows one, if
            // notifications are enabled.
            if (ActivityStackManager.sAppCount > 0 && message.badge) {  //前台
                needShowNotification = false;
            }
            // The setting defaults to true when it has never been stored.
            boolean isNotificationEnabled = PreferencesUtil.get("key_push_enable", true);
            //show notification
            if (needShowNotification && isNotificationEnabled) {
                Logger.t("push").e("parseCustomMessage: needShowNotification");
                try {
                    // A null body or url throws here; the catch below reports it and skips the
                    // notification, but the event is still posted after it.
                    Uri uri = Uri.parse(body.url);
                    Logger.t("push").e("parseCustomMessage: ShowNotificationing....");
                    NotificationHelper.showNotification(Abase.getContext(), uri,
                            R.drawable.umeng_push_notification_default_small_icon, body.ticker,
                            body.title, body.text);
                } catch (Throwable t) {
                    if (t != null) {
                        CrashReport.postCatchedException(t);
                        Logger.t("CATCH_ERROR").e(t.toString());
                    }
                }
            }

            // Posted whether or not a notification was shown.
            EventDispatcher.getInstance().post(message);
        } else if (TextUtils.equals(message.displayType, "message")) {  //自定义消息
                // "message" posts the event without a notification; any other displayType gets
                // nothing beyond the badge preference write.
                EventDispatcher.getInstance().post(message);
         }
    }
}
