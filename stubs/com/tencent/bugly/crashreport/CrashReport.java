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

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public String getAppChannel() {
            return appChannel;
        }

        /** Nothing is uploaded here, so the choice is not kept. */
        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    /** Nothing is uploaded here, so the flag is not kept. */
    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** Reports an exception the app caught itself. */
    public static synchronized void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception (user " + userId + ", " + userData + ")", throwable);
    }
}
