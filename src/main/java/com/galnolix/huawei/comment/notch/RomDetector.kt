package com.galnolix.huawei.comment.notch

import android.os.Build

/**
 * Tells which vendor ROM the device runs, from system properties and the build's manufacturer.
 */
object RomDetector {

    fun isMiui(): Boolean {
        return !SystemPropertiesReader.getProperty("ro.miui.ui.version.name", null).isNullOrEmpty()
    }

    fun isHuawei(): Boolean {
        return !SystemPropertiesReader.getProperty("ro.build.version.emui", null).isNullOrEmpty()
                || "huawei".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isOppo(): Boolean {
        return !SystemPropertiesReader.getProperty("ro.build.version.opporom", null).isNullOrEmpty()
                || "oppo".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    /**
     * Vivo ROMs expose their features through android.util.FtFeature.
     */
    fun isFtFeature(): Boolean {
        return try {
            Class.forName("android.util.FtFeature")
            true
        } catch (e: Throwable) {
            "vivo".equals(Build.MANUFACTURER, ignoreCase = true)
        }
    }
}
