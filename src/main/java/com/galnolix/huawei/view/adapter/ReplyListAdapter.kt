/*
 * Binds each CommentItem of a reply list into an item_comment_reply row: avatar through Glide,
 * author tag or user name, time and content. The hideReply flag is read at bind time, so the reply
 * button changes only on rows bound after setHideReply.
 */
package com.galnolix.huawei.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.StringUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.comment.TextColorHelper
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

/**
 * The replies of one comment (CommentInfoFragment). A reply to another reply starts with
 * "回复name：". The reply button (bt_reply) is a child click; setHideReply hides it on rows bound
 * afterwards.
 */
class ReplyListAdapter : BaseQuickAdapter<CommentItem, BaseViewHolder>(R.layout.item_comment_reply) {

    private var hideReply = false

    fun setHideReply(hideReply: Boolean) {
        this.hideReply = hideReply
    }

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        helper.addOnClickListener(R.id.bt_reply)
        val avatar = helper.getView<ImageView>(R.id.iv_avatar)
        GlideUtils.loadImage(GlideApp.with(avatar), item.user?.avatar, avatar)
        // Exactly one of the author tag and the user name is visible; the name text is set even
        // when hidden.
        helper.setGone(R.id.iv_tag_author, item.isAuthor)
        helper.setGone(R.id.tv_user_name, !item.isAuthor)
        helper.setText(R.id.tv_user_name, item.user?.name)
        helper.setText(R.id.tv_create_time, item.createdFormated)
        val content = helper.getView<TextView>(R.id.tv_comment_content)
        if (StringUtils.isEmpty(item.replyName)) {
            content.text = item.content
        } else {
            // The reply name is drawn in colorAccent between "回复" and the colon that starts the
            // content.
            TextColorHelper.setHighlightText(mContext, content, "回复", item.replyName, "：" + item.content, R.color.colorAccent)
        }
        helper.setVisible(R.id.bt_reply, !hideReply)
    }
}
