/*
 * Shows the comments of one book in a list, opens the write-comment screen, deletes comments, and
 * reloads the list after a write or a delete. createPresenter reads the book id from the fragment
 * arguments and passes it, along with commentType, to CommentListLoader. Both input widgets launch
 * WriteCommentActivity with mCurParentId and mBookId, and onActivityResult refreshes the list when
 * that screen returns RESULT_OK. A delete goes through the API and refreshes the list on a 204
 * response. List dividers come from companion factories that return null when there is no context
 * or adapter.
 */
package com.galnolix.huawei.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountManager
import com.galnolix.huawei.presenter.CommentListLoader
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils
import com.galnolix.huawei.view.actvitity.WriteCommentActivity
import com.galnolix.huawei.view.adapter.CommentAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.orhanobut.logger.Logger

import okhttp3.ResponseBody

import retrofit2.Call

class CommentListFragment : BaseListFragment<CommentItem,
        CommentListLoader, CommentAdapter>() {

  var commentListAdapter: CommentAdapter? = null
  private var mBookId: String = ""
  /**
   * Passed as the parent id every time the write screen opens. Nothing in this class changes it,
   * so it stays "0" unless other code sets it.
   */
  var mCurParentId: String = "0"
  var mReplyTarget: CommentItem? = null
  /**
   * Read only when createPresenter builds the loader, so it has to be set before that call to have
   * any effect.
   */
  var commentType: Int = -1

  override fun getLayoutId(): Int {
    return R.layout.fragment_comment_list
  }

  override fun createPresenter(): CommentListLoader {
    val arguments = arguments
    if (arguments != null) {
      // getString with a default returns "" when the key is absent, so a missing key gives an
      // empty book id instead of null.
      mBookId = arguments.getString("book_id", "")!!
    } else {
      Logger.e("book id 为空退出")
      // The host activity is finished here, but a loader is still returned below with an empty
      // book id.
      activity?.finish()
    }

    return CommentListLoader(this, mBookId, commentType)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUserPhoto()
    (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    // The edit field and the send button both open the same screen. Its result is matched in
    // onActivityResult against WriteCommentActivity.REQUEST_CODE.
    requireView().findViewById<RoundTextView>(R.id.custom_edit_text)
        .setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View?) {
            WriteCommentActivity.start(this@CommentListFragment, mCurParentId, mBookId)
          }
        })

    requireView().findViewById<AppCompatTextView>(R.id.btn_send)
        .setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View?) {
            WriteCommentActivity.start(this@CommentListFragment, mCurParentId, mBookId)
          }
        })
    // The adapter supplies only the comment id, and this fragment pairs it with its own book id
    // for the delete call.
    mListAdapter?.setListener(object : CommentAdapter.CommentDeleteListener {
      override fun onCommentDelete(commentId: String) {
        deleteComment(mBookId, commentId)
      }
    })
  }

  /**
   * For a logged-in user, Glide loads that user's avatar URL into the input bar. Otherwise the bar
   * shows the default profile drawable.
   */
  private fun setUserPhoto() {
    requireView().findViewById<RoundedImageView>(R.id.iv_user_avatar).visibility = View.VISIBLE
    val manager = AccountManager.getInstance()
    if (manager.isLoggedIn()) {
      GlideUtils.loadImage(GlideApp.with(requireView().findViewById<RoundedImageView>(R.id.iv_user_avatar)),
          AccountManager.getInstance()?.getUser()?.avatar,
          requireView().findViewById<RoundedImageView>(R.id.iv_user_avatar))
    } else {
      requireView()?.findViewById<RoundedImageView>(R.id.iv_user_avatar)?.setImageDrawable(
          ContextCompat.getDrawable(attachActivity, R.drawable.ic_profile_avatar))
    }
  }

  override fun onRefresh() {
    // Dropped before the base reload, so a reply target does not carry over into the refreshed
    // list.
    mReplyTarget = null
    super.onRefresh()
  }

  private fun deleteComment(bookId: String, commentId: String) {
    // A delete counts as done only on a 204. onSuccess passes to an empty handleSuccess, so a
    // response with a body shows nothing and does not refresh.
    val callback = object : ResponseResultCallback<ResponseBody>() {
      override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
        handleSuccess(call, body)
      }

      override fun onResponse204(call: Call<ResponseBody>?) {
        // The response can arrive after the fragment is detached, so the toast and refresh run
        // only while it is still added.
        if (isAdded) {
          ToastUtils.showShort("删除成功")
          this@CommentListFragment.onRefresh()
        }
      }

      override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
        // The base callback handles the failure first, then the failure toast follows if the
        // fragment is still attached.
        super.onFail(call, error)
        if (isAdded) {
          ToastUtils.showShort("删除失败")
        }
      }

      protected fun handleSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
      }
    }
    APIManager.get().api.deleteComment(bookId, commentId).enqueue(callback)
  }

  override fun createAdapter(): CommentAdapter {
    // The adapter is kept in commentListAdapter as well as handed to the base class.
    commentListAdapter = CommentAdapter()
    return commentListAdapter!!
  }

  override fun handleError(error: APIError?) {
    super.handleError(error)
    // The base class may not have inflated the error view yet, so it is inflated here so the
    // empty-state edits below have a view to change.
    if (mErrorView == null) {
      mErrorView = View.inflate(attachActivity, errorLayout, null)
    }
    // Only the empty-result code swaps in the no-data image and the no-comment message at 16sp.
    // Other errors keep the base appearance.
    if (error != null && error.errorCode == APIError.CODE_EMPTY) {
      mErrorView.findViewById<ImageView>(R.id.iv_error_image)
          .setImageResource(R.drawable.default_no_data)
      val desc = mErrorView.findViewById<TextView>(R.id.tv_error_desc)
      desc.text = (getString(R.string.error_empty_comment))
      desc.textSize = 16f
    }
  }

  override fun getItemDecoration(): RecyclerView.ItemDecoration? {
    // The list uses the header variant of the two divider factories.
    return Companion.createHeaderDecoration(context, mListAdapter)
  }

  companion object {

    /**
     * Builds a 1dp divider in the comment divider colour, inset 66dp from the left edge.
     */
    fun createFooterDecoration(context: Context?, adapter: CommentAdapter?): HorizontalDividerItemDecoration? {
      return if (context == null || adapter == null) {
        null
      } else {
        HorizontalDividerItemDecoration.Builder(context)
            .margin(ConvertUtils.dp2px(66f), 0)
            .size(ConvertUtils.dp2px(1f))
            .colorResId(R.color.comment_divider)
            .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
              override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                // Marks the row just above the last footer rows. With itemCount 10 and 2 footers,
                // only position 7 matches. Nothing matches without footers.
                return adapter.footerLayoutCount > 0 && position == adapter.itemCount - adapter.footerLayoutCount - 1
              }
            })
            .build()
      }
    }

    fun createHeaderDecoration(context: Context?, adapter: CommentAdapter?): HorizontalDividerItemDecoration? {
      return if (context == null || adapter == null) {
        null
      } else {
        HorizontalDividerItemDecoration.Builder(context)
            .margin(ConvertUtils.dp2px(66f), 0)
            .size(ConvertUtils.dp2px(1f))
            .colorResId(R.color.comment_divider)
            .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
              override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                return adapter.headerLayoutCount > 0 && position == 0 && position == adapter.itemCount
              }
            })
            .build()
      }
    }
  }

  /**
   * Refreshes only when the write screen returns with its own request code and RESULT_OK. A
   * cancelled write leaves the list as it is.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == WriteCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      onRefresh()
    }
  }
}
