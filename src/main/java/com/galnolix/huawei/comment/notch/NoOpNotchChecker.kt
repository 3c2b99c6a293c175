/*
 * Fallback checker that reports no notch for every window.
 */
package com.galnolix.huawei.comment.notch

import android.view.Window

class NoOpNotchChecker : NotchChecker {

    override fun hasNotch(window: Window): Boolean {
        return false
    }
}
