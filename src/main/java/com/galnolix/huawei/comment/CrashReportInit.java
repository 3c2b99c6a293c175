/*
 * Sets up Bugly crash reporting and its upgrade checker at startup. init builds a user strategy
 * that carries the install channel and limits uploads to the main process. It sets the upgrade
 * options through initBeta before calling Bugly.init. It then tags reports with the logged-in user
 * id, or with the device id when no user is logged in. The upgrade listener reacts only to manual
 * checks: it shows a dialog when a check fails and a toast when the app is already current.
 */
package com.galnolix.huawei.comment;

import android.os.Environment;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.DeviceUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.view.actvitity.MainActivity;
import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportInit {

    public static void init() {
        String packageName = AppUtils.getAppPackageName();
        int pid = android.os.Process.myPid();
        String processName = AppUtils.getProcessName(pid);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Abase.getContext());
        String channelName = ChannelReaderUtil.getChannel(Abase.getContext());
        strategy.setAppChannel(channelName);
        // A null process name counts as the main process; other processes of the app, whose names
        // differ from the package name, do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.setIsDevelopmentDevice(Abase.getContext(), false);
        CrashReport.putUserData(Abase.getContext(), "deviceId", DeviceUtils.getDeviceId());
        // initBeta runs before Bugly.init so the upgrade options are already in place when Bugly
        // starts.
        initBeta();
        Bugly.init(Abase.getContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        if (AccountManager.getInstance().isLoggedIn()) {
            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
        } else {
            CrashReport.setUserId(DeviceUtils.getDeviceId());
        }
    }

    private static void initBeta() {
        Beta.enableHotfix = false;
        Beta.autoCheckUpgrade = true;
        Beta.autoInit = true;
        Beta.initDelay = 5 * 1000;   //设置启动延时为5s
        Beta.upgradeCheckPeriod = 0;//设置检查间隔
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        Beta.autoDownloadOnWifi = false;
        // Upgrade prompts may appear only on MainActivity.
        Beta.canShowUpgradeActs.add(MainActivity.class);

        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean b) {

            }

            @Override
            public void onUpgradeFailed(boolean b) {
                if (b) {//点击检查更新时，检查失败进行提示
                    LoadingDialogHelper.showConfirmDialog(ActivityStackManager.getInstance().currentActivity(), "检查更新失败", "确定", null);
                }
            }

            @Override
            public void onUpgrading(boolean b) {

            }

            @Override
            public void onDownloadCompleted(boolean b) {

            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                if (b) {//点击检查更新时，APP没有新版本进行提示
                    ToastUtils.showShort("已是最新版本");
                }
            }
        };
    }
}
