/*
 * Holds app-wide static settings: a count ceiling, a preference key, cache directory paths built
 * on the shared cache root, and nested groups of sharing and deep-link values.
 */
package com.galnolix.huawei.comment;

import com.galnolix.reader.util.FileUtils;

import java.io.File;

public class AppConstants {
    public static int maxCount = Integer.MAX_VALUE;
    public static String signInFlagKey = "IS_SHOW_SIGNIN";
    public static String bookCacheDir = FileUtils.getCacheDirPath() +
            File.separator + "book_cache" + File.separator;

    /**
     * Nested one level under bookCacheDir, so both paths share the same book_cache root and both
     * end with a separator.
     */
    public static String catalogCacheDir = FileUtils.getCacheDirPath() +
            File.separator + "book_cache" + File.separator + "catalog" + File.separator;

    public static class WeChatConfig {
        public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    }

    public static class AppLinkConfig {
        public static String scheme = "galnolix://";
        public static String appPackageName = "com.galnolix.yuanshu";
    }
}
