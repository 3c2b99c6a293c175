/*
 * Binds ranked BookInfo rows: title, author, cover, an optional count with the unit given to the
 * constructor, and a badge chosen by list position. The rank number and badge come from the
 * holder's adapterPosition at bind time, not from any field of the book. They are therefore only
 * correct while the rows are bound in list order.
 */
package com.galnolix.huawei.view.adapter

import android.widget.ImageView
import com.fold.recyclyerview.BaseAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.huawei.R
import com.galnolix.huawei.comment.CountFormatter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils

class RankingAdapter(private val unit: String) : BaseAdapter<BookInfo, BaseViewHolder>(R.layout.item_ranking_list) {

    override fun convert(helper: BaseViewHolder?, info: BookInfo?) {
        // A null item leaves the recycled row showing whatever it was last bound with.
        if (null == info) {
            return
        }

        helper?.setText(R.id.tv_book_name, info.title)

        helper?.setText(R.id.tv_author_name, info.authorNameStr)

        val cover = helper?.getView<ImageView>(R.id.iv_book_cover)
        cover?.let { GlideUtils.loadImage(GlideApp.with(it), info.poster, it) }

        // A zero count hides the label instead of showing "0" plus the unit. Otherwise the
        // formatted count is followed by the unit, for example the formatted value of pv and then
        // unit.
        if (info.pv != 0) {
            helper?.setVisible(R.id.tv_ranking_pv, true)

            helper?.setText(R.id.tv_ranking_pv, CountFormatter.format(info.pv) + unit)
        } else {
            helper?.setVisible(R.id.tv_ranking_pv, false)
        }
        helper?.let { bindBadge(it, it.adapterPosition) }
    }

    /**
     * Positions 0, 1 and 2 get their own badge images, and every later position shares the fourth.
     * The label under the badge is one-based, so position 4 shows "5".
     */
    fun bindBadge(helper: BaseViewHolder?, adapterPosition: Int) {
        val badge = helper?.getView<ImageView>(R.id.iv_badge)
        when (adapterPosition) {
            0 -> {
                badge?.setImageResource(R.drawable.ic_ranking_badge1)
            }
            1 -> {
                badge?.setImageResource(R.drawable.ic_ranking_badge2)
            }
            2 -> {
                badge?.setImageResource(R.drawable.ic_ranking_badge3)
            }
            else -> {
                badge?.setImageResource(R.drawable.ic_ranking_badge4)
            }
        }
        helper?.setText(R.id.tv_badge_ranking_index, (helper.adapterPosition + 1).toString())
    }
}
