// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_bookshelf.
package kotlinx.android.synthetic.main.fragment_bookshelf

import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galnolix.huawei.R
import kotlinx.android.synthetic.main.ViewFinder

/**
 * Each read looks the id up again in the fragment's view, so these return null before the
 * fragment's view is created and after it is destroyed.
 */
val Fragment.recycler_view get() = ViewFinder.find<RecyclerView>(this, R.id.recycler_view)

val Fragment.btn_signin get() = ViewFinder.find<ImageView>(this, R.id.btn_signin)

val Fragment.btn_select_all get() = ViewFinder.find<TextView>(this, R.id.btn_select_all)

val Fragment.btn_done get() = ViewFinder.find<TextView>(this, R.id.btn_done)

val Fragment.btn_delete get() = ViewFinder.find<TextView>(this, R.id.btn_delete)

/**
 * A constraint Group applies its visibility to each view it references in the layout, so one call
 * shows or hides them together.
 */
val Fragment.group_multi_select get() = ViewFinder.find<Group>(this, R.id.group_multi_select)

val Fragment.tv_multi_select_count get() = ViewFinder.find<TextView>(this, R.id.tv_multi_select_count)

/**
 * Typed as plain View, so only View members are reachable without a cast.
 */
val Fragment.bottom_fun_container get() = ViewFinder.find<View>(this, R.id.bottom_fun_container)

val Fragment.error_layout get() = ViewFinder.find<View>(this, R.id.error_layout)

val Fragment.error_img get() = ViewFinder.find<ImageView>(this, R.id.error_img)

val Fragment.error_text get() = ViewFinder.find<TextView>(this, R.id.error_text)

val Fragment.error_reload_text get() = ViewFinder.find<TextView>(this, R.id.error_reload_text)
