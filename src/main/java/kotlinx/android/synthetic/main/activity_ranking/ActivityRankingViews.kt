// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_ranking.
package kotlinx.android.synthetic.main.activity_ranking

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.galnolix.huawei.R
import com.galnolix.huawei.view.widget.SlidingTabLayout
import kotlinx.android.synthetic.main.ViewFinder

/**
 * Each read runs a fresh lookup by id in the activity; nothing is cached.
 */
val Activity.viewpager get() = ViewFinder.find<ViewPager>(this, R.id.viewpager)

val Activity.tabs_ranking get() = ViewFinder.find<SlidingTabLayout>(this, R.id.tabs_ranking)

/**
 * The view under this id is taken as an ImageView; another view type fails its cast.
 */
val Activity.progress_wheel get() = ViewFinder.find<ImageView>(this, R.id.progress_wheel)
