// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport.CrashReport).
// There is no crash server: reported exceptions are written to the log with the user id and
// user data set here.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new LinkedHashMap<>();
    private static String userId;
    private static boolean developmentDevice;

    public static class UserStrategy {
        private final Context context;
        private String appChannel;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** Reports an exception the app caught itself. */
    public static synchronized void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception (user " + userId + ", " + userData + ")", throwable);
    }
}
