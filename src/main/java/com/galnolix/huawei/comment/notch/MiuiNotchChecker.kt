/*
 * Treats the screen as notched only when the notch system property, read through
 * SystemPropertiesReader, is exactly "1".
 */
package com.galnolix.huawei.comment.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

class MiuiNotchChecker : NotchChecker {

    companion object {

    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var hasNotch = false

        try {
            // A missing or blank property yields null here, which never equals "1".
            hasNotch = "1" == SystemPropertiesReader.getProperty("ro.miui.notch", null)
        } catch (ignore: Exception) {

        }

        return hasNotch
    }
}
