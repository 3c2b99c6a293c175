/*
 * Static app-level helpers for shutting the app down, opening a URL through the router or an
 * in-app web page, registering a push device token with the backend, and checking the OS version.
 * The methods stand alone and share no state.
 */
package com.galnolix.huawei.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fold.router.Router;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.StringUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.RegisterDevice;
import com.galnolix.huawei.view.actvitity.WebActivity;
import com.orhanobut.logger.Logger;
import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;

public class AppHelper {
    /**
     * Finishes tracked activities, then lets analytics record the process end, and kills the
     * process last, since nothing after that call would run.
     */
    public static void exitApp() {
        ActivityStackManager.getInstance().finishAllActivity();
        MobclickAgent.onKillProcess(Abase.getContext());
        SophixManager.getInstance().killProcessSafely();
    }

    public static boolean openUrl(Context context,
                                  String url) {
        if (context == null) {
            return false;
        }

        if (StringUtils.isTrimEmpty(url)) {
            return false;
        }

        boolean ret = Router.open(context, url);
        if (!ret) {
            if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(context, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                // A non-activity context has no task to start into, so NEW_TASK is set; the
                // transition animation is applied only when starting from an activity.
                boolean isActivity = (context instanceof Activity);
                if (!isActivity) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (isActivity) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter,
                            R.anim.activity_forward_exit);
                }
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The call runs asynchronously and both outcomes are only logged under the push tag, so
     * callers get no result.
     */
    public static void registerDevice(String deviceToken) {
        APIManager.get().getApi().registerDevice(deviceToken)
                .enqueue(new ResponseResultCallback() {
                    @Override
                    protected void onSuccess(Call call, Object model) {
                        // The callback hands over an untyped model, which is cast to
                        // RegisterDevice here before logging.
                        onRegisterSuccess(call, (RegisterDevice) model);
                    }

                    protected void onRegisterSuccess(Call<RegisterDevice> call, RegisterDevice device) {
                        Logger.t("push").e("ReisterDevice success: " + device.toString());
                    }

                    @Override
                    protected void onFail(Call call, APIError error) {
                        Logger.t("push").e("ReisterDevice fail:" + error.errorCode);
                    }
                });
    }

    /**
     * True on API level 23 and above.
     */
    public static boolean isMarshmallowOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }
}
