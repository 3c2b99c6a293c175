/*
 * Shows one book's details by hosting a BookDetailFragment built from a string tag passed as an
 * intent extra, and closes at once if no fragment can be made.
 */
package com.galnolix.huawei.view.actvitity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.huawei.navigation.ActivityNavigator
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.fragment.BookDetailFragment
import com.orhanobut.logger.Logger
import java.io.Serializable

class BookDetailActivity : BaseActivity() {

    companion object {
        fun launch(context: Context?, tag: String?) {
            // A null context or a null or empty tag means nothing is started.
            if (context != null && ! TextUtils.isEmpty(tag)) {
                // The tag is stored under the fragment's own extra key, and onCreate reads it back
                // with that same key.
                ActivityNavigator.startActivityWithExtra(context, BookDetailActivity::class.java,BookDetailFragment.getExtraKey(),tag as Serializable)
            }
        }

        /**
         * The name the other screens open a book's detail by (book id = the tag): same as launch.
         */
        fun start(context: Context?, bid: String?) {
            launch(context, bid)
        }
    }
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        val tag = intent.getStringExtra(BookDetailFragment.getExtraKey())
        val fragment = BookDetailFragment.newInstance(tag)
        // newInstance can return null; in that case the error is logged and the activity finishes
        // instead of showing an empty screen.
        if (fragment != null) {
            FragmentUtils.replaceFragment(supportFragmentManager, fragment, android.R.id.content, false)
        } else {
            Logger.e("fragment is null")
            finish()
        }
    }
}
