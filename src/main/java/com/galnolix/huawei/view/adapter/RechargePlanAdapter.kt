/*
 * Shows recharge plans as a single-choice list. It binds the price, coin amount and optional bonus
 * for each plan, and marks the row whose adapter position equals selectedPosition. Tapping an
 * unselected row stores its position and rebinds every row, so only one row is checked.
 * getSelectedPosition tells callers which plan is chosen.
 */
package com.galnolix.huawei.view.adapter

import android.graphics.Color
import android.view.View
import com.fold.recyclyerview.BaseAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.RechargePlan

class RechargePlanAdapter : BaseAdapter<RechargePlan, BaseViewHolder>(R.layout.item_recharge_plan) {
    /**
     * Starts at 0, so the first plan is selected before any tap. It holds a list position, not a
     * plan, and is not adjusted when the data changes.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun convert(
        helper: BaseViewHolder?,
        plan: RechargePlan?
    ) {
        plan?.apply {
            helper?.setText(R.id.tv_price, "${price}元")

            helper?.setText(R.id.tv_coin_amount, "${coinAmount}币")

            if (helper != null && helper.adapterPosition == selectedPosition) {
                helper.setImageResource(R.id.iv_check, R.drawable.ic_checked)
                helper.itemView?.setBackgroundColor(
                    Abase.getResources().getColor(R.color.charge_selected_bgcolor)
                )
            } else {
                helper?.setImageResource(R.id.iv_check, R.drawable.ic_check)
                helper?.itemView?.setBackgroundColor(Color.WHITE)
            }

            // A zero bonus hides the "赠…" label. Any other value shows it, for example "赠20".
            if (coinBouns != 0) {
                helper?.setText(R.id.tv_bouns, "赠${coinBouns}")
                helper?.setVisible(R.id.tv_bouns, true)
            } else {
                helper?.setVisible(R.id.tv_bouns, false)
            }
            if (helper != null) {
                // The position is read when the tap happens, not when the row was bound. Example:
                // with row 0 selected, tapping row 2 stores 2. The full refresh then redraws row 0
                // with ic_check on white and row 2 with ic_checked on the highlight colour.
                helper.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (getSelectedPosition() != helper.adapterPosition) {
                            setSelectedPosition(helper.adapterPosition)
                            // A full refresh is needed because both the old and the new selected
                            // rows must be redrawn.
                            notifyDataSetChanged()
                        }
                    }
                })
            }
        }
    }
}
