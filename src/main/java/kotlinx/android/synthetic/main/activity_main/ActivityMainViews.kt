// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.galnolix.huawei.R
import com.galnolix.huawei.view.widget.BottomNavigationViewEx
import kotlinx.android.synthetic.main.ViewFinder

val Activity.bottom_nav get() = ViewFinder.find<BottomNavigationViewEx>(this, R.id.bottom_nav)
