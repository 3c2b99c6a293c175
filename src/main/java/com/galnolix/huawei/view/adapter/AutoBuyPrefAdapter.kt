/*
 * Binds each auto-buy preference item to a row showing cover, title, first author and a switch,
 * and passes the switch being turned off to a listener set through setListener. The switch is
 * forced on at every bind, so each row starts enabled. Only the off transition reaches the
 * listener, which gets both the item and the switch itself.
 */
package com.galnolix.huawei.view.adapter

import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.AutoBuyPrefItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

class AutoBuyPrefAdapter : BaseQuickAdapter<AutoBuyPrefItem, BaseViewHolder>(R.layout.item_auto_buy_prefs) {



    override fun convert(helper: BaseViewHolder?, item: AutoBuyPrefItem?) {
        if (helper == null || item == null) return
        val cover = helper.getView(R.id.iv_cover) as ImageView
        GlideUtils.loadImage(GlideApp.with(cover), item.cover_url, cover)
        (helper.getView(R.id.tv_title) as TextView).text = item.book_name
        helper.setText(R.id.tv_author, item.authors[0])
        val btnSwitch = helper.getView(R.id.btn_switch) as SwitchButton
        // This is set before the new listener is attached. A listener left over from a previously
        // bound item may still see this change, but it ignores the checked state.
        btnSwitch.isChecked = true
        btnSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(!isChecked){
                    listener?.onSwitchChanged(item,btnSwitch)
                }
            }

        })
    }

    private var listener : AutoBuyPrefListener? = null
    fun setListener(listener: AutoBuyPrefListener){
        this.listener = listener
    }

    /**
     * 自动购买偏好开关改变是触发的事件
     */
    interface AutoBuyPrefListener {
        fun onSwitchChanged(item : AutoBuyPrefItem, button: SwitchButton)
    }

}
