/*
 * Shows one page of an app intro whose page number comes from the fragment arguments, with a
 * full-screen image behind it. Only page 3 shows a start button. Tapping it saves the app version
 * code and a shown flag to preferences, opens MainActivity and finishes the host activity. The
 * page number is read in onCreate and is also added to the page name, so every page is tracked on
 * its own.
 */
package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.AppUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ViewUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils
import com.galnolix.huawei.view.actvitity.MainActivity
import com.galnolix.huawei.view.base.BaseFragment

class AppIntroCommonFragment : BaseFragment() {

    /**
     * Page number from the arguments, or 1 when the key is missing. Page 3 is the only page that
     * shows the start button.
     */
    private var position = 1
    private var drawableId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("appintro_position", 1) // 默认第一页
        }
        // Adding the position gives each page its own name. For example, position 2 gives
        // mPagename followed by "_position_2".
        setPagename(mPagename + "_position_" + position)
    }

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.frament_appintro, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imgView = view.findViewById<ImageView>(R.id.appintro_spash)
        // The placeholder and the error image both use the background color, so a slow or failed
        // load shows a plain fill instead of an empty or broken view.
        val options = RequestOptions().centerCrop()
                .placeholder(R.color.app_background)
                .error(R.color.app_background)
        val requestManager = GlideApp.with(this)
        GlideUtils.loadImageWithOptions(requestManager, drawableId, imgView, options)


        // Passing false to setGone shows the button and passing true hides it. So page 3 is the
        // only page the intro can be left from.
        if (position == 3) {
            var tv = requireView().findViewById<RoundTextView>(R.id.btn_start_now)
            ViewUtils.setGone(tv, false)

        } else {
            var tv = requireView().findViewById<RoundTextView>(R.id.btn_start_now)
            ViewUtils.setGone(tv, true)
        }


        var tv = requireView().findViewById<RoundTextView>(R.id.btn_start_now)!!
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
              PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode())
                // MainActivity is started before the host is finished, so the intro is no longer
                // on the back stack once the user reaches the main screen.
                ActivityUtils.startActivity(null, activity, MainActivity::class.java)
                activity!!.finish()
                PreferencesUtil.put("key_show_new", true)

            }
        })

    }


}
