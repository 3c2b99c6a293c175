/*
 * Common contract: each implementation decides from a window whether the screen has a notch.
 */
package com.galnolix.huawei.comment.notch

import android.view.Window

interface NotchChecker {

    fun hasNotch(window: Window): Boolean
}
