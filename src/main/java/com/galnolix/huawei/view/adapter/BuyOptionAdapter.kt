/*
 * Renders purchase options as outlined text buttons, highlighting the one at selectedPosition in
 * the accent colour and greying out disabled ones. Each label is either the current-chapter text,
 * when the option id matches currentChapterId, or a count of the following chapters. A discount
 * badge appears only when the discount is neither 0 nor 1.
 */
package com.galnolix.huawei.view.adapter

import android.support.constraint.Group
import android.text.TextUtils
import android.view.View
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.BuyOption

/**
 * 购买页面的购买项的适配器
 */
class BuyOptionAdapter : BaseQuickAdapter<BuyOption, BaseViewHolder>(R.layout.item_buy_option) {

    /**
     * Only stores the position, so rows keep their colours until they are rebound. The default is
     * 0, the first option.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun getSelectedPosition(): Int {
        return this.selectedPosition
    }

    // 选中的项的位置
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, option: BuyOption?) {
        if (helper == null || option == null) return
        val textView = helper.getView(R.id.tv_item_text) as RoundTextView
        if (option.isEneable) {
            textView.isEnabled = true
            textView.setTextColor(Abase.getResources().getColor(R.color.textColorPrimary))
            textView.setStrokeColor(Abase.getResources().getColor(R.color.textColorPrimary))
            // Only an enabled option can take the highlight, matched by adapter position; a
            // disabled option at selectedPosition stays grey.
            if (helper.adapterPosition == selectedPosition) {
                textView.setTextColor(Abase.getResources().getColor(R.color.colorAccent))
                textView.setStrokeColor(Abase.getResources().getColor(R.color.colorAccent))
            } else {
                textView.setTextColor(Abase.getResources().getColor(R.color.textColorPrimary))
                textView.setStrokeColor(Abase.getResources().getColor(R.color.textColorSecondary))
            }
        } else {
            textView.isEnabled = false
            textView.setStrokeColor(Abase.getResources().getColor(R.color.disable_color))
            textView.setTextColor(Abase.getResources().getColor(R.color.disable_color))
        }
        if (TextUtils.equals(currentChapterId, option.id)) {
            helper.setText(R.id.tv_item_text, "当前章节")
        } else if (!option.isAllRest) {
            helper.setText(R.id.tv_item_text, "后续" + option.chapterAmount + "章")
        } else {
            helper.setText(R.id.tv_item_text, "后续全部章节" + option.chapterAmount + "章")
        }
        val group = helper.getView(R.id.discount_badge_group) as Group
        // A discount of 0 or 1 hides the badge with INVISIBLE, which keeps its space. A discount
        // of 0.85 shows 85 followed by 折, because the product is truncated to an int.
        if (option.discount != 0f && option.discount != 1f) {
            group.visibility = View.VISIBLE
            helper.setText(R.id.tv_discount_val, (option.discount * 100).toInt().toString() + "折")
        } else {
            group.visibility = View.INVISIBLE

        }

    }

    private val currentChapterId = "1"//当前章节id
}
