package com.galnolix.huawei.view.actvitity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.dialog.DefaultHeader
import com.galnolix.huawei.view.fragment.CommentInfoFragment

/**
 * One comment with its replies (CommentInfoFragment), opened from a comment row or a message.
 * The extras are CommentInfoFragment's arguments: "book_id" and "PARENT_ID" (the comment id).
 */
class CommentInfoActivity : BaseActivity() {

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_BOOK_ID = "book_id"
        private const val KEY_PARENT_ID = "PARENT_ID"

        /**
         * title heads the screen (the comment's author or the book's name; "评论详情" when empty).
         * Nothing starts without a context, a book id or a comment id.
         */
        fun start(context: Context?, title: String?, bid: String?, parentId: String?) {
            if (context == null || TextUtils.isEmpty(bid) || TextUtils.isEmpty(parentId)) {
                return
            }
            val intent = Intent(context, CommentInfoActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_BOOK_ID, bid)
            intent.putExtra(KEY_PARENT_ID, parentId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(supportFragmentManager,
                    BaseFragment.newInstance(CommentInfoFragment::class.java, intent.extras),
                    android.R.id.content, false)
        }
    }

    override fun initialize() {
        val title = intent?.getStringExtra(KEY_TITLE)
        DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle(if (TextUtils.isEmpty(title)) getString(R.string.detail_comment_info) else title)
                .build()
    }
}
