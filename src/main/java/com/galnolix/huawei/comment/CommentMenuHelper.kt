/*
 * Decides whether the logged-in account wrote a given comment and shows a bottom-sheet menu for
 * it. showCommentMenu inflates the menu layout into a BottomSheetDialog and hands that same dialog
 * to both click listeners, so a tap on delete or cancel closes the sheet.
 */
package com.galnolix.huawei.comment

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.fold.dialog.callback.ConfirmCallback
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.CommentItem

object CommentMenuHelper {

    fun isCommentOwner(item: CommentItem?): Boolean {
        if (item == null) {
            return false
        }

        // Both checks must pass, so a logged-out account never owns a comment.
        return AccountHelper.get().isLoggedIn
                && AccountHelper.get().userId == item.user.id
    }

    fun showCommentMenu(context: Context?, confirmCallback: ConfirmCallback) {
        // With a null context nothing is shown and the callback never runs.
        if (context == null) return


        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.comment_bottom_menu, null, false)
        view.findViewById<View>(R.id.delete).setOnClickListener(ConfirmClickListener(dialog, confirmCallback))
        view.findViewById<View>(R.id.cancel).setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(view)
        dialog.show()
    }
}
