/*
 * Lists messages by pairing a MessageListLoader presenter with a MessageAdapter inside
 * BaseListFragment, which receives them through createAdapter and createPresenter.
 * getItemDecoration supplies the row dividers. Tapping an item's reply_info view opens
 * CommentInfoActivity for that message's book and parent comment.
 */
package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.loader.MessageListLoader
import com.galnolix.huawei.model.bean.Message
import com.galnolix.huawei.view.actvitity.CommentInfoActivity
import com.galnolix.huawei.view.adapter.MessageAdapter
import com.galnolix.huawei.view.base.BaseListFragment

class MessageCenterFragment : BaseListFragment<Message, MessageListLoader, MessageAdapter>() {

    override fun createAdapter(): MessageAdapter {
        return MessageAdapter()
    }

    override fun createPresenter(): MessageListLoader {
        return MessageListLoader(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the reply_info child reacts. Clicks on any other child fall through the when and do
        // nothing.
        mListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The safe cast gives null for an item that is not a Message. In that case the
                // book name and bid are passed as null, and parentId.toString() produces the
                // string "null".
                val message: Message? = baseQuickAdapter.getItem(position) as? Message
                when {
                    view.id == R.id.reply_info -> {
                        CommentInfoActivity.start(context, message?.bookName, message?.bid, message?.parentId.toString())
                    }
                }
            }
        })
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // Dividers are 1dp thick, inset 60dp on the left and 0 on the right, with both values
        // converted to pixels.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(60f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(FlexibleDividerDecoration.VisibilityProvider { position, _ -> mListAdapter.headerLayoutCount > 0 && position == 0 && position == mListAdapter.itemCount }).build()
    }

}
