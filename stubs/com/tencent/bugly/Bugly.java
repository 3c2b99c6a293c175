// Stand-in for Tencent Bugly's entry point (com.tencent.bugly.Bugly): starts crash reporting and
// the upgrade check (Beta) with the app's strategy.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    public static synchronized void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        Log.i("Bugly", "init appId=" + appId + " channel=" + (strategy != null ? strategy.getAppChannel() : null));
        Beta.onInit(context);
    }
}
