/*
 * Closes the shared bottom sheet when cancel is tapped and does nothing else.
 */
package com.galnolix.huawei.comment

import android.support.design.widget.BottomSheetDialog
import android.view.View

internal class DismissClickListener constructor(private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
