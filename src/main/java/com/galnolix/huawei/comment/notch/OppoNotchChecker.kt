/*
 * Reports a notch when the package manager declares the named vendor system feature.
 */
package com.galnolix.huawei.comment.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

class OppoNotchChecker : NotchChecker {

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var hasNotch = false

        try {
            hasNotch = window.context.packageManager.hasSystemFeature(
                    "com.oppo.feature.screen.heteromorphism")
        } catch (e: Exception) {

        }

        // A missing feature gives false, and any exception also keeps false.
        return hasNotch
    }
}
