// Stand-in for Tencent Bugly's Beta (com.tencent.bugly.beta.Beta): upgrade-check settings and
// the check itself. No upgrade server is reachable, so a check always finds no newer version and
// says so to upgradeStateListener on the main thread.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean enableHotfix = true;
    public static boolean autoCheckUpgrade = true;
    public static boolean autoInit = true;
    public static long initDelay = 3000;
    public static long upgradeCheckPeriod = 0;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static File storageDir;
    public static boolean showInterruptedStrategy = true;
    public static boolean autoDownloadOnWifi = false;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static UpgradeStateListener upgradeStateListener;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Called by Bugly.init: the automatic check runs initDelay ms later when enabled. */
    public static void onInit(Context context) {
        if (autoInit && autoCheckUpgrade) {
            mainHandler.postDelayed(() -> checkUpgrade(false, true), initDelay);
        }
    }

    public static void checkUpgrade(final boolean isManual, boolean isSilence) {
        mainHandler.post(() -> {
            UpgradeStateListener listener = upgradeStateListener;
            if (listener != null) {
                listener.onUpgradeNoVersion(isManual);
            }
        });
    }
}
