// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_bookshelf.
package kotlinx.android.synthetic.main.fragment_bookshelf

import android.app.Activity
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galnolix.huawei.R
import kotlinx.android.synthetic.main.ViewFinder

val Activity.recycler_view get() = ViewFinder.find<RecyclerView>(this, R.id.recycler_view)
val Fragment.recycler_view get() = ViewFinder.find<RecyclerView>(this, R.id.recycler_view)
val View.recycler_view get() = ViewFinder.find<RecyclerView>(this, R.id.recycler_view)

val Activity.btn_signin get() = ViewFinder.find<ImageView>(this, R.id.btn_signin)
val Fragment.btn_signin get() = ViewFinder.find<ImageView>(this, R.id.btn_signin)
val View.btn_signin get() = ViewFinder.find<ImageView>(this, R.id.btn_signin)

val Activity.btn_select_all get() = ViewFinder.find<TextView>(this, R.id.btn_select_all)
val Fragment.btn_select_all get() = ViewFinder.find<TextView>(this, R.id.btn_select_all)
val View.btn_select_all get() = ViewFinder.find<TextView>(this, R.id.btn_select_all)

val Activity.btn_done get() = ViewFinder.find<TextView>(this, R.id.btn_done)
val Fragment.btn_done get() = ViewFinder.find<TextView>(this, R.id.btn_done)
val View.btn_done get() = ViewFinder.find<TextView>(this, R.id.btn_done)

val Activity.btn_delete get() = ViewFinder.find<TextView>(this, R.id.btn_delete)
val Fragment.btn_delete get() = ViewFinder.find<TextView>(this, R.id.btn_delete)
val View.btn_delete get() = ViewFinder.find<TextView>(this, R.id.btn_delete)

val Activity.group_multi_select get() = ViewFinder.find<Group>(this, R.id.group_multi_select)
val Fragment.group_multi_select get() = ViewFinder.find<Group>(this, R.id.group_multi_select)
val View.group_multi_select get() = ViewFinder.find<Group>(this, R.id.group_multi_select)

val Activity.tv_multi_select_count get() = ViewFinder.find<TextView>(this, R.id.tv_multi_select_count)
val Fragment.tv_multi_select_count get() = ViewFinder.find<TextView>(this, R.id.tv_multi_select_count)
val View.tv_multi_select_count get() = ViewFinder.find<TextView>(this, R.id.tv_multi_select_count)

val Activity.bottom_fun_container get() = ViewFinder.find<View>(this, R.id.bottom_fun_container)
val Fragment.bottom_fun_container get() = ViewFinder.find<View>(this, R.id.bottom_fun_container)
val View.bottom_fun_container get() = ViewFinder.find<View>(this, R.id.bottom_fun_container)

val Activity.error_layout get() = ViewFinder.find<View>(this, R.id.error_layout)
val Fragment.error_layout get() = ViewFinder.find<View>(this, R.id.error_layout)
val View.error_layout get() = ViewFinder.find<View>(this, R.id.error_layout)

val Activity.error_img get() = ViewFinder.find<ImageView>(this, R.id.error_img)
val Fragment.error_img get() = ViewFinder.find<ImageView>(this, R.id.error_img)
val View.error_img get() = ViewFinder.find<ImageView>(this, R.id.error_img)

val Activity.error_text get() = ViewFinder.find<TextView>(this, R.id.error_text)
val Fragment.error_text get() = ViewFinder.find<TextView>(this, R.id.error_text)
val View.error_text get() = ViewFinder.find<TextView>(this, R.id.error_text)

val Activity.error_reload_text get() = ViewFinder.find<TextView>(this, R.id.error_reload_text)
val Fragment.error_reload_text get() = ViewFinder.find<TextView>(this, R.id.error_reload_text)
val View.error_reload_text get() = ViewFinder.find<TextView>(this, R.id.error_reload_text)
