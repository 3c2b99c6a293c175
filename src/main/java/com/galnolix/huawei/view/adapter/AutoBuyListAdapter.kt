package com.galnolix.huawei.view.adapter

import android.widget.CompoundButton
import android.widget.ImageView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.AutoBuyPrefItem
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

/**
 * The books with auto-buy on, each with its switch on. Turning a switch off is handed to the
 * listener, which decides what happens to the book; turning it back on is not reported.
 */
class AutoBuyListAdapter : BaseQuickAdapter<AutoBuyPrefItem, BaseViewHolder>(R.layout.item_auto_buy_prefs) {

    private var listener: AutoBuyPrefListener? = null

    fun setListener(listener: AutoBuyPrefListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: AutoBuyPrefItem?) {
        if (helper == null || item == null) return
        val cover = helper.getView<ImageView>(R.id.iv_cover)
        GlideUtils.loadImage(GlideApp.with(cover), item.cover_url, cover)
        helper.setText(R.id.tv_title, item.book_name)
        helper.setText(R.id.tv_author, item.authors?.firstOrNull() ?: "")
        val btnSwitch = helper.getView<SwitchButton>(R.id.btn_switch)
        // A recycled row keeps the listener of the book it showed before: drop it before the
        // switch is put back on, so that book is not told about this row.
        btnSwitch.setOnCheckedChangeListener(null)
        btnSwitch.isChecked = true
        btnSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (!isChecked) {
                listener?.onSwitchChanged(item, btnSwitch)
            }
        }
    }

    /**
     * Told when the switch of a book is turned off.
     */
    interface AutoBuyPrefListener {
        fun onSwitchChanged(item: AutoBuyPrefItem, btnSwitch: SwitchButton)
    }
}
