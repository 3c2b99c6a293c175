/*
 * Binds ExploreData cards for a gallery-style list: title, summary, a fit-centred poster with a
 * fallback drawable, and a collect button. The button's label is filled in later by a database
 * lookup of the book for the current user. A single GalleryScrollHelper is shared by all cards.
 * Each newly inflated view is attached to it in createItemView, and each bind reports the card's
 * position and the item count to it.
 */
package com.galnolix.huawei.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.fold.recyclyerview.BaseAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.ExploreData
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.view.widget.CardGallery.GalleryScrollHelper
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class ExploreCardAdapter(layoutResId: Int) : BaseAdapter<ExploreData, BaseViewHolder>(layoutResId) {
    /**
     * Shared by every card, so attach and bind calls from all rows meet in this one helper.
     */
    private val gallery = GalleryScrollHelper()

    override fun convert(helper: BaseViewHolder?, info: ExploreData) {
        helper?.setText(R.id.tv_card_title, info.name)

        helper?.setText(R.id.tv_summary, info.info)

        val cover = helper?.getView<ImageView>(R.id.iv_card_cover)
        cover?.let {
            GlideApp.with(it)
                    .load(info.poster)
                    .fitCenter()
                    .apply(
                            RequestOptions()
                                    .placeholder(R.drawable.default_bg_subject)
                                    .error(R.drawable.default_bg_subject)
                    )
                    .into(it)
        }

        val collectButton = helper?.getView<TextView>(R.id.bt_collect)

        val book = info.book
        // Queries asynchronously by book id and the current user id. The button text is set only
        // when CollectionStatusCallback receives the single result, not during this bind.
        BookInfo.hasRecord(book.bid, AccountHelper.get().userId.toString(), CollectionStatusCallback(collectButton))

        helper?.addOnClickListener(R.id.bt_collect)
        helper?.addOnClickListener(R.id.foreground_view)

        // Needs a non-null holder. The position and itemCount let the helper place this card
        // relative to the whole list.
        gallery.bind(helper?.itemView, helper!!.adapterPosition, itemCount)
    }

    /**
     * Inflates without attaching to the parent, then hands the new view to the gallery helper
     * before any bind runs on it.
     */
    override fun createItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view = inflater.inflate(layoutResId, parent, false)
        gallery.attach(parent, view)
        return view
    }

    // Shows whether the book is already in the user's collection.
    private class CollectionStatusCallback(private val view: TextView?) : QueryTransaction.QueryResultSingleCallback<BookInfo> {

        override fun onSingleQueryResult(query: QueryTransaction<*>?, result: BookInfo?) {
            updateCollectionText(query, result)
        }

        private fun updateCollectionText(query: QueryTransaction<*>?, info: BookInfo?) {
            // A found record means the book is already collected and the button reads "已收藏". A
            // null result means it is not, and the button reads "加入收藏".
            if (null != info) {
                view?.let { it.text = "已收藏" }
            } else {
                view?.let { it.text = "加入收藏" }
            }
        }
    }
}
