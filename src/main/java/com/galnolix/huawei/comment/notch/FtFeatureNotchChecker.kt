/*
 * Loads the platform class android.util.FtFeature by reflection and asks its isFeatureSupport
 * method about one feature flag, using the result as the notch answer.
 */
package com.galnolix.huawei.comment.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

class FtFeatureNotchChecker : NotchChecker {

    companion object {

        private var ftFeatureClass: Class<*>? = null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var hasNotch = false

        try {
            // The class is cached in the companion, so later calls from any instance skip the
            // lookup.
            if (ftFeatureClass == null) {
                ftFeatureClass = window.context.classLoader.loadClass("android.util.FtFeature")
            }

            // Feature flag 0x20 is queried for the notch
            hasNotch = ftFeatureClass?.getMethod("isFeatureSupport", Int::class.java)
                    ?.invoke(ftFeatureClass, 0x00000020) as Boolean
        } catch (e: Exception) {

        }

        // Any failure, such as a missing class or method, leaves the default false.
        return hasNotch
    }
}
