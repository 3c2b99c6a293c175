/*
 * Shows ranking channels as ViewPager pages under a tab strip. onCreate binds the adapter to the
 * shared channels list, starts the loading animation and requests the channels. On success the
 * list is refilled and the adapter and tabs are refreshed. A null response or a failed call
 * instead shows an error view inflated from a ViewStub, whose retry button sends the request
 * again.
 */
package com.galnolix.huawei.view.actvitity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.RankingChannel
import com.galnolix.huawei.view.adapter.RankingPagerAdapter
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.dialog.DefaultHeader
import kotlinx.android.synthetic.main.activity_ranking.*
import retrofit2.Call

class RankingActivity : BaseActivity() {

    private var pagerAdapter: RankingPagerAdapter? = null

    private var errorView: View? = null
    private var errorTextView: TextView? = null
    private var retryButton: RoundTextView? = null

    private var loadingAnimation: AnimationDrawable? = null

    /**
     * The adapter is given this same list, so it is changed in place and the adapter is then
     * notified rather than replaced.
     */
    private val channels = mutableListOf<RankingChannel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)

        pagerAdapter = RankingPagerAdapter(supportFragmentManager, channels)
        viewpager.adapter = pagerAdapter
        tabs_ranking.setViewPager(viewpager)

        loadingAnimation = progress_wheel.background as AnimationDrawable?
        loadingAnimation?.start()

        loadChannels()
    }

    override fun initialize() {
        DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("排行榜")
                .build()
    }

    private fun loadChannels() {

        APIManager.get().api.getRankingChannel().enqueue(object : ResponseResultCallback<List<RankingChannel>>() {
            override fun onSuccess(call: Call<List<RankingChannel>>?, response: List<RankingChannel>?) {
                if (isDestroyed) {
                    return
                }

                // The list is cleared before the response is checked, so each success replaces the
                // channels rather than adding to them.
                channels.clear()

                if (response != null) {
                    // The offscreen limit equals the channel count. With 5 channels, for example,
                    // up to 5 pages on each side of the current one stay alive once created.
                    viewpager.offscreenPageLimit = response.size
                    channels.addAll(response)
                    pagerAdapter?.notifyDataSetChanged()

                    tabs_ranking?.notifyDataSetChanged()
                    // The tabs are made visible here, once channels have arrived.
                    tabs_ranking?.setVisibility(View.VISIBLE)

                    stopLoading()
                } else {
                    showErrorView()
                }
            }

            // A failed call leads to the same error view as a null response.
            override fun onFail(call: Call<List<RankingChannel>>?, error: APIError?) {
                if (isDestroyed) {
                    return
                }
                showErrorView()
            }
        })
    }

    private fun stopLoading() {
        progress_wheel?.visibility = View.GONE
        loadingAnimation?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loading animation when the screen is destroyed.
        stopLoading()
    }

    fun showErrorView() {
        stopLoading()
        // A ViewStub can be inflated only once, so the inflated view is kept and reused for later
        // errors.
        if (errorView == null) {
            errorView = findViewById<ViewStub>(R.id.viewstub_error_layout)?.inflate()
        }
        // The message view and the retry listener are looked up and set again on every call, on
        // the cached error view.
        errorTextView = errorView?.findViewById<View>(R.id.error_message) as TextView
        errorTextView?.text = "没有相关数据，请刷新"

        retryButton = errorView?.findViewById<View>(R.id.error_retry) as RoundTextView
        retryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the request first, then hides the error view and restarts the loading
                // spinner.
                loadChannels()
                errorView?.visibility = View.GONE
                progress_wheel.visibility = View.VISIBLE
                loadingAnimation?.start()
            }
        })
        errorView?.visibility = View.VISIBLE
    }
}
