package com.galnolix.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Facts about this app: package, version, process names.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Abase.getContext().getPackageName();
    }

    /**
     * versionName from the manifest, or null when the package can't be read.
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * versionCode from the manifest, or -1 when the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Name of the process with the given pid: from the activity manager, else from
     * /proc/pid/cmdline; null when neither knows it.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) Abase.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/" + pid + "/cmdline"), "UTF-8"))) {
            String line = reader.readLine();
            if (line != null) {
                int end = line.indexOf('\0');
                String name = (end >= 0 ? line.substring(0, end) : line).trim();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        } catch (Exception ignored) {
            // no such file (not Linux, or the process is gone)
        }
        return null;
    }

    private static PackageInfo getPackageInfo() {
        Context context = Abase.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
