/*
 * Binds one CommentItem per comment_item row: avatar, either the author tag or the user name,
 * creation time and content. When replyName is set, the content is prefixed with a two-colour
 * "回复name：". Taps on the content and on the reply button go out as child clicks. The hideReply
 * flag is read on every bind, so call setHideReply before the rows are bound or refreshed.
 */
package com.galnolix.huawei.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.StringUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.comment.TextColorHelper
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

/**
 * Replies shown in the comment row (comment_item): a reply to a reply starts with "回复name：", the
 * delete action stays hidden and the reply button can be hidden with setHideReply.
 */
class CommentReplyAdapter : BaseAdapter<CommentItem, BaseViewHolder>(R.layout.comment_item) {
    private var hideReply = false

    fun setHideReply(hideReply: Boolean) {
        this.hideReply = hideReply
    }

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        // Registering both ids lets the adapter's child-click listener tell a tap on the text
        // apart from a tap on the reply button.
        helper.addOnClickListener(R.id.tv_comment_content).addOnClickListener(R.id.bt_reply)
        val avatar = helper.getView<ImageView>(R.id.iv_user_avatar)
        val userName = helper.getView<TextView>(R.id.tv_user_name)
        val createTime = helper.getView<TextView>(R.id.tv_create_time)
        val commentContent = helper.getView<TextView>(R.id.tv_comment_content)
        val deleteView = helper.getView<TextView>(R.id.tv_delete)
        helper.setText(R.id.bt_reply, "回复")
        helper.setGone(R.id.iv_tag_author, item.isAuthor)
        // Exactly one of the author tag and the name is shown.
        helper.setGone(R.id.tv_user_name, !item.isAuthor)

        if (!item.isAuthor) {
            userName.text = item.user?.name.toString()

        }

        GlideUtils.loadImage(GlideApp.with(avatar), item.user.avatar, avatar)
        if (StringUtils.isEmpty(item.replyName)) {
            commentContent.text = item.content
        } else {
            // The colour ranges are built from the prefix lengths. For replyName "Tom", the text
            // is "回复Tom：…". Range 0–2 covers "回复", and range 2–5 (3 + 2) covers "Tom". The colon
            // and content start at index 5.
            TextColorHelper.setTwoColorText(context, commentContent, R.color.textColor, R.color.textColor1, R.color.cc4d8bee, 0, 2, 2, item.replyName.length + 2, "回复" + item.replyName + "：" + item.content)
        }
        createTime.text = item.createdFormated
        deleteView.visibility = View.GONE
        // Set on each bind, so a change to hideReply only reaches rows that are bound after the
        // change.
        helper.setVisible(R.id.bt_reply, !hideReply)
    }
}
