/*
 * Shows the bookshelf as a list of books in one of two modes. In normal mode a tap hands the book
 * to the listener; in select mode taps toggle check marks. A long press on any row enters select
 * mode and redraws every row, and exitSelectMode leaves it and clears all marks. Selection is kept
 * by adapter position in selectedItems, alongside a running selectedCount, and each change to it
 * is reported through onSelectedCountChange.
 */
package com.galnolix.huawei.view.adapter

import android.util.SparseBooleanArray
import android.widget.ImageView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.glide.GlideApp
import com.galnolix.huawei.model.glide.GlideUtils
import com.galnolix.huawei.view.common.CommonActions

/**
 * 书架页面的RecyclerView适配器
 * 支持普通模式和选择模式两种状态
 */
class BookshelfAdapter(data: List<BookInfo>?) : BaseQuickAdapter<BookInfo, BaseViewHolder>(R.layout.item_bookshelf, data) {
    // Adapter的模式（普通模式、多选模式）
    object Mode {
        private val NORMAL_MODE = 1 // 普通模式
        private val MODE_TWO = 2
        private val SELECT_MODE = 3 // 多选模式
        private val MODE_FOUR = 4
        val normalMode: Int
            get() = NORMAL_MODE

        val selectMode: Int
            get() = SELECT_MODE
    }

    /**
     * Starts in normal mode. setMode only stores the value, so rows show the new mode only after
     * they are rebound.
     */
    private var mode = Mode.normalMode
    // 选择集合，用Boolean表示选中状态
    private val selectedItems = SparseBooleanArray()
    // 被选中项目的个数
    private var selectedCount = 0
    private var listener: BookshelfListener? = null

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun getMode(): Int {
        return mode
    }

    override fun convert(viewHolder: BaseViewHolder, item: BookInfo) {
        viewHolder.setText(R.id.tv_title, item.title)
        // 更新至XX章节
        item.latestChapter?.let {
            viewHolder.setText(R.id.tv_updateInfo, "更新至" + it.title)
        }
        // 书籍封面
        val coverImageView = viewHolder.getView(R.id.iv_cover) as ImageView
        GlideUtils.loadImage(GlideApp.with(viewHolder.itemView), item.poster, coverImageView)
        val selectImageView = viewHolder.getView(R.id.iv_select) as ImageView


        // Rows are drawn only for the two exposed modes; any other value leaves the check mark and
        // update dot as they were last bound.
        if (mode == Mode.selectMode) {
            bindSelectState(viewHolder)
        } else if (mode == Mode.normalMode) {
            bindNormalState(viewHolder, item)
        }

        // Select mode is entered once; later long presses in select mode only report the event.
        // Returning true consumes the press so the click listener does not also fire.
        viewHolder.itemView.setOnLongClickListener {
            if (this.mode != Mode.selectMode) {
                this@BookshelfAdapter.mode = Mode.selectMode
                this@BookshelfAdapter.notifyDataSetChanged()
                // 进入选择模式事件
                listener?.onEnterSelectMode()
            }

            // 上报长按事件
            CommonActions.reportEvent(mContext, "FAVORITES_LONGPRESS")

            true
        }

        viewHolder.itemView.setOnClickListener {
            if (isSelectMode) {
                toggleSelection(viewHolder)
            } else {
                // 非选择模式下的点击事件
                listener?.onNormalItemClick(item)
            }
        }
    } // convert()

    /**
     * 非选择模式展示
     */
    private fun bindNormalState(viewHolder: BaseViewHolder, item: BookInfo) {
        // 隐藏选中标志
        viewHolder.setGone(R.id.iv_select, false)
        // 根据书籍是否有更新来显示更新点
        viewHolder.setGone(R.id.tv_notify_update_dot, item.bookIsUpdate)
    }

    /**
     * 选择模式展示
     */
    private fun bindSelectState(viewHolder: BaseViewHolder) {
        // 显示选中标志
        viewHolder.setGone(R.id.iv_select, true)
        // 隐藏更新点
        viewHolder.setGone(R.id.tv_notify_update_dot, false)

        // The lookup uses the row's current adapter position, the same key toggleSelection writes.
        // A position never stored reads as false and shows the empty box.
        val iv_select = viewHolder.getView(R.id.iv_select) as ImageView

        // 根据条目当前的选择状态来显示勾选图标
        if (selectedItems.get(viewHolder.adapterPosition)) {
            // 选中
            iv_select.setImageResource(R.drawable.ic_checked)
        } else {
            iv_select.setImageResource(R.drawable.ic_check)
        }
    }

    /**
     * 点击切换选中状态
     *
     *
     * @param viewHolder
     */
    private fun toggleSelection(viewHolder: BaseViewHolder) {
        // Example: an unchecked row at position 2 is stored as true and redrawn, and selectedCount
        // goes from 0 to 1 before the listener hears 1.
        val adapterPosition = viewHolder.adapterPosition
        // 切换选中状态
        selectedItems.put(adapterPosition, !selectedItems.get(adapterPosition))

        // 通知数据有更新
        this.notifyItemChanged(adapterPosition)

        // 根据状态，更新计数
        if (!selectedItems.get(adapterPosition)) {
            selectedCount--
        } else {
            selectedCount++
        }
        // 选中的item数量改变时的Callback
        listener?.onSelectedCountChange(selectedCount)
    }

    /**
     * 全选，都设置成选中
     * UI上自然会全部勾选
     */
    fun selectAll() {
        // j moves in step with i, so after the loop it equals the item count. With 5 books,
        // positions 0 to 4 are marked and selectedCount becomes 5; with none, it becomes 0.
        val len = itemCount
        var i = 0
        var j = i
        while (i < len) {
            selectedItems.put(i, true)
            j++
            i = j
        }
        this.selectedCount = j

        this.notifyDataSetChanged()
        listener?.onSelectedCountChange(selectedCount)
    }

    /**
     * 清空选择
     */
    fun clearSelection() {
        // Writes false rather than removing keys, up to the current item count, and resets the
        // counter to 0 whatever it held.
        val len = itemCount
        for (i in 0 until len)
            selectedItems.put(i, false)

        selectedCount = 0
        this.notifyDataSetChanged()

        listener?.onSelectedCountChange(selectedCount)
    }

    fun exitSelectMode() {
        // Does nothing in normal mode. clearSelection runs first, so the listener hears a count of
        // 0 before onExitSelectMode.
        if (mode != Mode.normalMode) {
            mode = Mode.normalMode
            clearSelection()
            listener?.onExitSelectMode()
        }
    }

    val isSelectMode: Boolean
        get() = mode == Mode.selectMode

    /**
     * 多选模式下的一些监听接口
     */
    interface BookshelfListener {
        /**
         * 选中的项目数量改变
         */
        fun onSelectedCountChange(count: Int)

        /**
         * 进入多选模式
         */
        fun onEnterSelectMode()

        /**
         * 退出多选模式
         */
        fun onExitSelectMode()

        /**
         * 非多选模式下的点击事件
         */
        fun onNormalItemClick(item: BookInfo)
    }

    fun setListener(listener: BookshelfListener?) {
        this.listener = listener
    }

    /**
     * 获取选中了的书籍的位置
     */
    fun getSelectedPositions(): ArrayList<Int> {
        // Scans positions 0 until itemCount in ascending order, so marks stored at or beyond the
        // current item count are not returned.
        val pos = ArrayList<Int>()
        val all = itemCount
        for (i in 0 until all) {
            if (selectedItems.get(i)) {
                pos.add(i)
            }
        }

        return pos
    }
}
