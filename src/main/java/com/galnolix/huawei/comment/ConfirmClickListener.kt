/*
 * Handles the delete tap by closing the shared bottom sheet and then calling onConfirm, so the
 * callback runs after the sheet is dismissed.
 */
package com.galnolix.huawei.comment

import android.support.design.widget.BottomSheetDialog
import android.view.View
import com.fold.dialog.callback.ConfirmCallback

internal class ConfirmClickListener constructor(
        private val dialog: BottomSheetDialog,
        private val callback: ConfirmCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        callback.onConfirm()
    }
}
