/*
 * Shows a compose box for a comment or reply on the item given by bid, under parentId. start opens
 * it from a fragment without animations, after checking login and arguments. onCreate checks the
 * ids again and finishes at once if either is empty. Send posts the cleaned text. A success or 204
 * response returns RESULT_OK with the starting intent, while tapping the root view or pressing
 * back returns RESULT_CANCELED.
 */
package com.galnolix.huawei.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.galnolix.common.swipeback.BGAKeyboardUtil
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.KeyboardHeightObserver
import com.galnolix.huawei.comment.LoadingDialogHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.navigation.ActivityNavigator
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.widget.CompoundEditText
import com.orhanobut.logger.Logger
import retrofit2.Call

class WriteCommentActivity : BaseActivity(), KeyboardHeightObserver.KeyboardListener {

    /**
     * All three are read from the intent extras in onCreate; parentId and bid must be non-empty
     * for the screen to stay open.
     */
    private var parentId: String? = null
    private var bid: String? = null
    private var replyPrompt: String? = null

    private var keyboardWatcher: KeyboardHeightObserver? = null
    private var screenHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard visible on entry and resizes the window around it, so the layout
        // shrinks instead of being covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContentView(R.layout.activity_write_comment)

        parentId = intent.getStringExtra(KEY_PARENT_ID)
        bid = intent.getStringExtra(KEY_BID)
        replyPrompt = intent.getStringExtra(KEY_EXTRA)
        screenHeight = ScreenUtils.getScreenHeight()

        // `or` evaluates both checks. An empty parent id or bid logs and closes the screen before
        // the keyboard observer or any click listener is set.
        if (TextUtils.isEmpty(parentId) or TextUtils.isEmpty(bid)) {
            Logger.e("parent id is null")
            finish()
            return
        }

        keyboardWatcher = KeyboardHeightObserver(findViewById(android.R.id.content))
        keyboardWatcher?.addListener(this)

        findViewById<CompoundEditText>(R.id.custom_edit_text).getRealEdittext()?.requestFocus()

        if (!TextUtils.isEmpty(replyPrompt)) {
            findViewById<RoundTextView>(R.id.tv_reply_prompt).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_reply_prompt).text = replyPrompt
        }

        findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener({
            val accountManager = AccountHelper.get()
            // A logged-out user is sent to LoginActivity and nothing is posted; the typed text
            // stays in the box.
            if (!accountManager.isLoggedIn) {
                ToastUtils.showShort("请登陆后再回复")
                ActivityUtils.startActivity(this, LoginActivity::class.java,
                        R.anim.activity_forward_enter,
                        R.anim.activity_forward_exit)
                return@setOnClickListener
            }

            val content = findViewById<CompoundEditText>(R.id.custom_edit_text).getText()
            // Newlines and tabs are removed before trimming, so "  hi\n\tyou " becomes "hiyou".
            // Text made only of whitespace ends up empty, so the box is cleared and a toast is
            // shown instead of posting.
            val comment = content.replace("\n|\t|\n".toRegex(), "").trim()
            if (!TextUtils.isEmpty(comment)) {
                postComment(bid!!, comment, parentId!!)
                BGAKeyboardUtil.closeKeyboard(this)
            } else {
                findViewById<CompoundEditText>(R.id.custom_edit_text).clearText()
                ToastUtils.showShort("请输入点啥呗")
            }
        })

        // Tapping the root view cancels and closes the screen.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Transitions are zeroed on every pause as well, matching the no-animation start, so
        // leaving the screen is not animated either.
        overridePendingTransition(0, 0)
    }

    private fun postComment(bid: String, content: String, parentId: String) {
        LoadingDialogHelper.showLoadingCancelable(true)
        val map = HashMap<String, String>()
        map.put("content", content)
        map.put("parent_id", parentId)

        // The comment text and parent id go in the body map; bid is passed to saveComments
        // separately.
        APIManager.get().api.saveComments(bid, map).enqueue(object : ResponseResultCallback<CommentItem>() {

            override fun onSuccess(call: Call<CommentItem>?, result: CommentItem?) {
                finishAfterSend()
            }

            override fun onFail(call: Call<CommentItem>?, error: APIError?) {
                super.onFail(call, error)
                if (!isDestroyed) {
                    LoadingDialogHelper.dismissLoading()
                    ToastUtils.showShort("评论失败")
                }
            }

            // A 204 response is treated the same as onSuccess.
            override fun onResponse204(call: Call<CommentItem>?) {
                super.onResponse204(call)
                finishAfterSend()
            }

            // Used by both success paths. A parentId of "0" shows the comment-success toast and
            // any other value shows the reply-success toast. The dialog is then closed and the
            // starting intent is returned with RESULT_OK, so the caller reads back its own extras.
            private fun finishAfterSend() {
                if (!isDestroyed) {
                    if (StringUtils.equals("0", parentId)) {
                        ToastUtils.showShort("评论成功")
                    } else {
                        ToastUtils.showShort("回复成功")
                    }
                    LoadingDialogHelper.dismissLoading()
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer is only set when onCreate got past the argument check, so it can be null
        // here.
        if (keyboardWatcher != null) {
            keyboardWatcher!!.removeListener(this)
        }
    }

    override fun onKeyboardShown(keyboardSize: Int) {
    }

    override fun onKeyboardHidden() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        /**
         * These extra keys are shared by start and onCreate; REQUEST_CODE is the code that start
         * passes to startActivityForResult.
         */
        val KEY_PARENT_ID = "parent_id"
        val KEY_BID = "bid"
        val KEY_EXTRA = "extra"
        val REQUEST_CODE = 2000

        fun start(fragment: Fragment, parentId: String?, bid: String?, extra: String? = null) {

            // A logged-out user is routed to login instead of to this screen.
            if (!AccountHelper.get().isLoggedIn) {
                ActivityNavigator.startLoginIfNeeded(fragment.context)
                return
            }

            if (TextUtils.isEmpty(parentId) or TextUtils.isEmpty(bid) or (fragment.activity == null)) {
                Logger.e("参数空了")
                return
            }

            val intent = Intent(fragment.activity, WriteCommentActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra(KEY_PARENT_ID, parentId)
            intent.putExtra(KEY_BID, bid)
            intent.putExtra(KEY_EXTRA, extra)

            // The fragment receives the result under REQUEST_CODE.
            fragment.startActivityForResult(intent, REQUEST_CODE)
            fragment.activity?.overridePendingTransition(0, 0)
        }
    }
}
