/*
 * Reads the display cutout from the decor view's root window insets, available from API 28.
 */
package com.galnolix.huawei.comment.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

class PieNotchChecker : NotchChecker {

    @RequiresApi(Build.VERSION_CODES.P)
    override fun hasNotch(window: Window): Boolean {
        var hasNotch = false

        val decorView = window.decorView
        // Root insets are null while the view is unattached, which gives false.
        decorView?.rootWindowInsets?.also {
            it.displayCutout?.also {
                // Any non-zero safe inset counts: safeInsetTop 80 with the other three at 0 gives
                // true.
                if (it.safeInsetTop != 0 || it.safeInsetLeft != 0
                        || it.safeInsetRight != 0 || it.safeInsetBottom != 0) {
                    hasNotch = true
                }
            }
        }

        return hasNotch
    }
}
