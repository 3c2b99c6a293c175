package com.galnolix.huawei.view.adapter

import android.view.View
import android.widget.ImageView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.RewardMonthTicket
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

/**
 * Tip props of RewardFragment's paged grid, each cell itemWidth px wide. The list comes padded
 * with null items to whole pages: a null item is drawn as an empty cell. The selected cell is
 * highlighted.
 */
class RewardRecyclerViewAdapter(data: List<RewardMonthTicket.TipPropBean?>, private val itemWidth: Int) :
        BaseQuickAdapter<RewardMonthTicket.TipPropBean?, BaseViewHolder>(R.layout.item_reward_prop, data) {

    /** Data index of the highlighted cell; -1 for none. Setting it redraws the rows. */
    var selectedPosition: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: RewardMonthTicket.TipPropBean?) {
        val params = helper.itemView.layoutParams
        if (params != null && itemWidth > 0) {
            params.width = itemWidth
            helper.itemView.layoutParams = params
        }
        if (item == null) {
            helper.setVisible(R.id.iv_prop_icon, false)
                    .setText(R.id.tv_prop_name, "")
                    .setText(R.id.tv_prop_price, "")
            helper.itemView.isSelected = false
            return
        }
        val icon = helper.getView<ImageView>(R.id.iv_prop_icon)
        icon.visibility = View.VISIBLE
        GlideUtils.loadImage(GlideApp.with(icon), item.icon, icon)
        helper.setText(R.id.tv_prop_name, item.name)
                .setText(R.id.tv_prop_price, "${item.price} 充值币")
        helper.itemView.isSelected = helper.adapterPosition - headerLayoutCount == selectedPosition
    }
}
