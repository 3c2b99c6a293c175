/*
 * Shows one main comment as a list header with its replies below it, paged by a CommentListLoader
 * built from the book id and parent id in the fragment arguments. Replies to the main comment
 * start from the bottom edit field or the header, and replies to a reply start from each row's
 * reply button. Both open WriteCommentActivity, and a successful result triggers a refresh.
 * Outside code must call setHeadMainComment once the main comment is known: it stores the comment
 * for the edit field's title and inflates the header once. handleError turns no-more-data and
 * empty codes into the end of paging, and other failures into a failed load-more.
 */
package com.galnolix.huawei.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.loader.CommentListLoader
import com.galnolix.huawei.comment.TextColorHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils
import com.galnolix.huawei.view.actvitity.WriteCommentActivity
import com.galnolix.huawei.view.adapter.ReplyListAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.orhanobut.logger.Logger

/**
 * Title: 评论二级界面
 **/

class CommentInfoFragment : BaseListFragment<CommentItem, CommentListLoader, ReplyListAdapter>() {


    /**
     * Book id and parent id are read from the arguments in createPresenter, just before they are
     * passed to the loader. They stay empty when the arguments are absent.
     */
    private var mBookId = ""
    /**
     * The row click handler overwrites parentId with the tapped reply's id, so cacheMainParentId
     * is what keeps the main comment's id for replies to the main comment.
     */
    private var parentId: String = ""
    // 评论主表id
    private var cacheMainParentId = ""
    // 回复adapter
    private var replyListAdapter: ReplyListAdapter? = null


    /**
     * Set by setHeadMainComment and used to build the edit field's reply title.
     */
    private var mainCommentItem: CommentItem? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment_list
    }

    override fun createAdapter(): ReplyListAdapter {
        replyListAdapter = ReplyListAdapter()
        return replyListAdapter as ReplyListAdapter
    }

    override fun createPresenter(): CommentListLoader {
        val bundle = arguments

        // Without arguments the activity is finished, but a loader is still returned with empty
        // ids.
        if (bundle != null) {
            mBookId = bundle.getString("book_id", "")
            parentId = bundle.getString("PARENT_ID", "")
            cacheMainParentId = parentId

        } else {
            Logger.e("book id 为空退出")
            activity?.finish()
        }

        return CommentListLoader(this, mBookId, parentId)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(53f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                        // No divider is drawn at position 0, which is the header once one is
                        // added, or at the last position.
                        return position == 0 || position == mListAdapter.itemCount - 1
                    }

                }).build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserPhoto()

        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<RoundTextView>(R.id.custom_edit_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Replies to the main comment use cacheMainParentId rather than parentId, since
                // parentId may hold the last tapped reply's id.
                val title = "回复：" + mainCommentItem?.user?.name
                WriteCommentActivity.start(
                        this@CommentInfoFragment,
                        cacheMainParentId, mBookId, title)
            }
        })

        mListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val commentItem = adapter.getItem(position) as? CommentItem
                val title = "回复" + commentItem?.user?.name + "：" + commentItem?.content
                // parentId is updated for any child click, before the view id is checked.
                parentId = commentItem?.id.toString()
                // Only the bt_reply view opens the writer; other child clicks just change
                // parentId.
                when (view.id) {

                    R.id.bt_reply ->
                        WriteCommentActivity.start(
                                this@CommentInfoFragment,
                                parentId, mBookId, title)
                }

            }
        })

    }

    private fun setUserPhoto() {
        requireView().findViewById<RoundedImageView>(R.id.iv_user_avatar).visibility = View.VISIBLE
        val accountHelper = AccountHelper.get()
        // Logged-in users see their own avatar loaded through Glide; everyone else gets the
        // default profile drawable.
        if (accountHelper.isLoggedIn) {
            val avatar = AccountHelper.get()?.getUser()?.avatar
            GlideUtils.loadImage(GlideApp.with(requireView().findViewById<RoundedImageView>(R.id.iv_user_avatar)),
                    avatar, requireView().findViewById(R.id.iv_user_avatar))
        } else {
            requireView().findViewById<RoundedImageView>(R.id.iv_user_avatar).setImageDrawable(ContextCompat.getDrawable(attachActivity,
                    R.drawable.ic_profile_avatar))
        }

    }

    /**
     * 设置主评论
     */
    fun setHeadMainComment(mainComment: CommentItem?) {
        // Calls made while detached, or with no comment, are ignored entirely.
        if (!isAttach() || mainComment == null) {
            return
        }
        mainCommentItem = mainComment

        // The header is inflated only once. Later calls only replace mainCommentItem, so the
        // header's views keep the data of the first comment passed in.
        if (mListAdapter.headerLayoutCount != 0) {
            return
        }

        // Inflated against the RecyclerView's parent without attaching it there, so it gets that
        // parent's layout params. The adapter then adds it as a header below.
        val rv = mRecyclerView.parent as ViewGroup
        val head = layoutInflater.inflate(R.layout.comment_info_head, rv, false)
        val ivAvatar = head.findViewById<ImageView>(R.id.iv_user_avatar)
        val tvUserName = head.findViewById<TextView>(R.id.tv_user_name)
        val tvTime = head.findViewById<TextView>(R.id.tv_create_time)
        val tvComment = head.findViewById<TextView>(R.id.tv_comment_content)
        val btReply = head.findViewById<TextView>(R.id.bt_reply)
        val ivPay = head.findViewById<ImageView>(R.id.iv_tag_rich)
        val ivAuthor = head.findViewById<ImageView>(R.id.iv_tag_author)
        val tvDeletePoint = head.findViewById<TextView>(R.id.tv_deletePoint)
        val groupContainer = head.findViewById<Group>(R.id.group_container)

        // A deleted main comment hides its content group (INVISIBLE keeps its space) and shows the
        // deleted notice, and its header gets no click listener.
        if (mainComment.isDelete) {
            groupContainer.visibility = View.INVISIBLE
            tvDeletePoint.visibility = View.VISIBLE
        } else {
            groupContainer.visibility = View.VISIBLE
            tvDeletePoint.visibility = View.GONE
            head.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val title = "回复：" + mainComment.user?.name
                    WriteCommentActivity.start(
                            this@CommentInfoFragment,
                            cacheMainParentId, mBookId, title)
                }
            })
        }

        // 通过Glide加载网络图片
        val requestManager = GlideApp.with(ivAvatar)
        GlideUtils.loadImage(requestManager, mainComment.user?.avatar, ivAvatar)
        // The reply button's text shows the reply count.
        btReply.text = mainComment.replies.toString()
        tvTime.text = mainComment.createdFormated
        mListAdapter.addHeaderView(head)
        // 是否置顶
        if (mainComment.isTop) {
            // Pinned comments pass the "[置顶]" tag and the accent colour to TextColorHelper
            // together with the content.
            TextColorHelper.setHighlightText(attachActivity, tvComment,
                    "", "[置顶]", mainComment.content, R.color.colorAccent)
        } else {
            tvComment.text = mainComment.content
        }

        // Comments by the author show the author tag in place of the user name.
        if (mainComment.isAuthor) {
            ivAuthor.visibility = View.VISIBLE
            tvUserName.visibility = View.GONE
        } else {
            ivAuthor.visibility = View.GONE
            tvUserName.visibility = View.VISIBLE
            tvUserName.text = mainComment.user?.name
        }

        // The reward tag appears only when commentType equals "REWARD".
        if (StringUtils.equals("REWARD", mainComment.commentType)) {
            ivPay.visibility = View.VISIBLE
        } else {
            ivPay.visibility = View.GONE
        }

        // 主评论已删除时隐藏回复入口
        if (mainComment.isDelete) {
            requireView().findViewById<RelativeLayout>(R.id.bottom_toolbar).visibility = View.GONE
            requireView().findViewById<View>(R.id.line).visibility = View.GONE
            replyListAdapter?.setHideReply(true)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.bottom_toolbar).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.line).visibility = View.VISIBLE
            replyListAdapter?.setHideReply(false)
        }
    }

    override fun handleError(e: APIError?) {
        // Does nothing when there is no error or the fragment is no longer attached to its
        // activity.
        if (e == null || attachActivity == null || isDetached || !isAttach()) {
            return
        }

        if (!StringUtils.isTrimEmpty(e.errorUserMsg)) {
            // With a user message present, the no-more-data and empty codes end paging. isEnd is
            // set, a refresh clears the list to empty, and the footer shows its end state as
            // goneLoadMoreEnd decides. Any other code, or a blank message, only marks a running
            // load-more as failed.
            if (e.errorCode == APIError.CODE_NO_MORE_DATA || e.errorCode == APIError.CODE_EMPTY) {
                isEnd = true
                if (mPresenter.isRefresh()) {
                    mListAdapter.setNewData(ArrayList<CommentItem>())
                }
                mListAdapter.loadMoreEnd(goneLoadMoreEnd())
            } else if (e.errorCode == APIError.CODE_NO_NETWORK) {
                if (mListAdapter.isLoading) {
                    mListAdapter.loadMoreFail()
                }
            } else {
                if (mListAdapter.isLoading) {
                    mListAdapter.loadMoreFail()
                }
            }
        } else {
            if (mListAdapter.isLoading) {
                mListAdapter.loadMoreFail()
            }
        }

    }

    // 写评论或回复成功返回后刷新列表
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for WriteCommentActivity's request code reloads, so a cancelled write
        // leaves the list as it is.
        if (requestCode == WriteCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

}
