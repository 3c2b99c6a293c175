/*
 * Binds Message rows that notify the user of a reply to one of their comments. Each row shows the
 * replier's avatar, name, time and reply text, plus the book cover and a line quoting the user's
 * own comment under the book name. The isDelete flag switches the row between a dimmed, grey
 * "deleted" look and the normal look. The reply_info block is registered as a child click.
 */
package com.galnolix.huawei.view.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.huawei.R
import com.galnolix.huawei.comment.TextColorHelper
import com.galnolix.huawei.model.bean.Message
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

class MessageAdapter : BaseAdapter<Message, BaseViewHolder>(R.layout.item_message_list) {
    override fun convert(helper: BaseViewHolder?, message: Message?) {
        helper?.let {
            // Both the holder and the message must be non-null; otherwise nothing in the row is
            // updated.
            message?.let { msg ->
                val avatar = it.getView<ImageView>(R.id.iv_avatar)
                GlideUtils.loadImage(GlideApp.with(avatar), msg.user.avatar, avatar)

                it.setText(R.id.tv_user_name, msg.user.name)

                it.setChecked(R.id.iv_tag_author, msg.isAuthor)

                it.setChecked(R.id.tv_user_name, !msg.isAuthor)
                it.setText(R.id.tv_create_time, msg.createdFormated)
                it.setText(R.id.tv_comment_content, msg.replyMy)

                val bookCover = it.getView<ImageView>(R.id.iv_book_cover)
                GlideUtils.loadImage(GlideApp.with(bookCover), msg.bookUrl, bookCover)

                val messageInfo = it.getView<TextView>(R.id.tv_messageInfo)
                val replyLayout = it.getView<RoundLinearLayout>(R.id.reply_info)

                // Lets the adapter's child-click listener react to taps on the quoted comment
                // block.
                it.addOnClickListener(R.id.reply_info)

                // For a deleted comment, the quote is greyed, the cover is drawn at half opacity,
                // and the user's own text is replaced by "此条评论被删除". The book name stays in the
                // prefix.
                if (msg.isDelete) {
                    messageInfo.setTextColor(ContextCompat.getColor(context, R.color.textColor1))
                    replyLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.textColor12))
                    bookCover.alpha = 0.5f

                    TextColorHelper.setHighlightText(context,
                            messageInfo,
                            "回复我在《" + msg.bookName + "》的评论：",
                            "此条评论被删除",
                            "",
                            R.color.nb_read_menu_text)

                } else {
                    // Resets every property the deleted branch changes: text colour, cover alpha
                    // and background. Without this, a recycled row that last showed a deleted
                    // message would stay dimmed.
                    messageInfo.setTextColor(ContextCompat.getColor(context, R.color.textColor))
                    bookCover.alpha = 1f
                    replyLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.charge_selected_bgcolor))

                    TextColorHelper.setHighlightText(context,
                            messageInfo,
                            "回复我在《" + msg.bookName + "》的评论：",
                            msg.myReply.toString(),
                            "",
                            R.color.textColor)
                }

            }
        }
    }
}
