/*
 * Lazily picks one NotchChecker on first use and delegates every later query to that same
 * instance.
 */
package com.galnolix.huawei.comment.notch

import android.os.Build
import android.view.Window

object NotchDetector {

    private var checker: NotchChecker? = null

    fun hasNotch(window: Window): Boolean {
        // Below API 26 the answer is always false and no checker is created.
        if (isPreOreo()) return false

        initChecker()

        return checker!!.hasNotch(window)
    }

    private fun isPreOreo() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

    private fun initChecker() {
        if (checker == null) {
            // Order matters: API 28 and above always uses the platform cutout check; otherwise the
            // first matching RomDetector test wins, else the no-op checker.
            checker = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> PieNotchChecker()
                RomDetector.isMiui() -> MiuiNotchChecker()
                RomDetector.isHuawei() -> HuaweiNotchChecker()
                RomDetector.isOppo() -> OppoNotchChecker()
                RomDetector.isFtFeature() -> FtFeatureNotchChecker()
                else -> NoOpNotchChecker()
            }
        }
    }
}
