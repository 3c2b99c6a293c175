/*
 * Binds comment items to rows showing avatar, name or author tag, time, content and reply count,
 * and opens CommentInfoActivity when a row is tapped. Pinned comments get a highlighted prefix,
 * and up to two child replies are previewed while showReplies is on. The delete button appears
 * only on comments whose user id matches the signed-in account. After a confirmation dialog, it
 * hands the comment id to the CommentDeleteListener set through setListener.
 */
package com.galnolix.huawei.view.adapter

import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fold.dialog.callback.DialogCallback
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.CenteredImageSpan
import com.galnolix.huawei.comment.CommentMenuHelper
import com.galnolix.huawei.comment.TextColorHelper
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils
import com.galnolix.huawei.view.actvitity.CommentInfoActivity

/**
 * 评论列表适配器
 */
class CommentAdapter : BaseQuickAdapter<CommentItem, BaseViewHolder>(R.layout.comment_item) {

    //控制回复信息是否显示
    private var showReplies = true

    /**
     * Takes effect on the next bind; it does not refresh rows that are already shown.
     */
    fun setShowReplies(showReplies: Boolean) {
        this.showReplies = showReplies
    }

    override fun convert(helper: BaseViewHolder, commentItem: CommentItem?) {
        commentItem?:return
        val ivUserAvatar = helper.getView(R.id.iv_user_avatar) as ImageView
        val tvUserName = helper.getView(R.id.tv_user_name) as TextView
        val tvCreateTime = helper.getView(R.id.tv_create_time) as TextView
        val tvCommentContent = helper.getView(R.id.tv_comment_content) as TextView
        val tvDelete = helper.getView(R.id.tv_delete) as TextView
        helper.setText(R.id.bt_reply,commentItem.replies.toString())

        GlideUtils.loadImage(GlideApp.with(ivUserAvatar), commentItem.user?.avatar,ivUserAvatar)
        // Pinned comments get the accent-coloured 置顶 tag ahead of the content through
        // TextColorHelper; other comments show the plain content.
        if (commentItem.isTop) {
            TextColorHelper.setHighlightText(
                mContext, tvCommentContent, "","[置顶]",
                commentItem.content, R.color.colorAccent
            )
        }else {
            tvCommentContent.text = commentItem.content
        }

        // Author comments show the author tag in place of the user name, and the name text is
        // filled only for non-authors.
        helper.setVisible(R.id.iv_tag_author,commentItem.isAuthor)
        helper.setVisible(R.id.tv_user_name,!commentItem.isAuthor)
        if(!commentItem.isAuthor){
            tvUserName.text = commentItem.user?.name
        }
        // A REWARD comment shows the rich tag; every other type hides it.
        if (StringUtils.equals("REWARD", commentItem.commentType)) {
            helper.setGone(R.id.iv_tag_rich,true)
        } else {
            helper.setVisible(R.id.iv_tag_rich,false)
        }
        tvCreateTime.text = commentItem.createdFormated

        //评论拥有者可以删除本条评论
        val accountHelper = AccountHelper.get()
        val account = accountHelper.user

        // The button shows when the signed-in account id equals the commenter id. The click then
        // checks ownership again through CommentMenuHelper before the menu opens.
        if (account?.id == commentItem.user?.id) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                if (CommentMenuHelper.isCommentOwner(commentItem)) {
                    //删除本条评论，需要弹出确认框
                    CommentMenuHelper.showCommentMenu(mContext, object : DialogCallback() {
                        override fun onPositive() {
                            // Only the confirm action deletes, and the id is passed on as a
                            // string.
                            listener?.onCommentDelete(commentItem.id.toString())
                        }
                    })
                }
            }
        }else{
            tvDelete.visibility = View.GONE
        }

        val firstReply = helper.getView(R.id.first_reply) as TextView
        val secondReply = helper.getView(R.id.second_reply) as TextView

        val children = commentItem.children

        if (showReplies){
            if (CollectionUtils.isNotEmpty(children)){
                // Only exactly one or two children are previewed. Three or more hide both reply
                // lines, as do an empty list or showReplies being off.
                when(children.size){
                    1 ->{
                        firstReply.visibility = View.VISIBLE
                        secondReply.visibility = View.GONE
                        bindReply(children, 0, firstReply)
                    }
                    2 ->{
                        firstReply.visibility = View.VISIBLE
                        secondReply.visibility = View.VISIBLE
                        bindReply(children, 0, firstReply)
                        bindReply(children, 1, secondReply)
                    }
                    else -> {
                        firstReply.visibility = View.GONE
                        secondReply.visibility = View.GONE
                    }
                }

            }else{
                //无回复隐藏内容
                firstReply.visibility = View.GONE
                secondReply.visibility = View.GONE
            }
        }else{
            //不显示回复时隐藏回复的内容
            firstReply.visibility = View.GONE
            secondReply.visibility = View.GONE
        }

        // The tap passes the commenter name, bid and the comment id as a string.
        helper.itemView.setOnClickListener {
            CommentInfoActivity.start(
                mContext,
                commentItem.user?.name,
                commentItem.bid,
                commentItem.id.toString()
            )
        }

    }

    /**
     * Author replies start with a space that a centred author icon replaces. For content hi the
     * text becomes " ：hi" and the span covers index 0 only, so the icon sits before the colon.
     * Other replies show the user name highlighted in the accent colour ahead of the colon and
     * content.
     */
    private fun bindReply(list: List<CommentItem>, index: Int, textView: TextView) {
        if (list[index].isAuthor){
            val span = SpannableString(" ：" + list[index].content)
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_tag_author)
            drawable?.let {
                // The bounds are set to the drawable's minimum size so the image span has a size
                // to draw at.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            span.setSpan(
                CenteredImageSpan(drawable),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textView.text = span
        }else {
            TextColorHelper.setHighlightText(
                mContext,
                textView,
                "",
                list[index].user?.name.toString(),
                "：" + list[index].content,
                R.color.colorAccent
            )
        }
    }

    private var listener : CommentDeleteListener? = null
    fun setListener(listener: CommentDeleteListener?){
        this.listener = listener
    }

    /**
     * 评论删除的事件
     */
    interface CommentDeleteListener {
        fun onCommentDelete(id: String)
    }
}
