/*
 * Binds BookChapter items to catalog rows. Each row shows the title, a status icon tied to whether
 * the chapter is free, and a text color chosen from the cache state and the selected row.
 */
package com.galnolix.huawei.view.adapter;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.common.util.Abase;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.reader.util.ChapterFiles;

public class ChapterAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {
    /**
     * A value of -1 means no selection, since no layout position is negative. setSelectedPosition
     * does not refresh rows, so the caller must notify the adapter.
     */
    private int selectedPosition = -1;
    private boolean showStatusIcon;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public ChapterAdapter(int layoutResId, boolean showStatusIcon) {
        super(layoutResId);
        this.showStatusIcon = showStatusIcon;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapter item) {
        helper.setText(R.id.tv_catalog_name, item.getTitle());
        helper.setGone(R.id.iv_catalog_status_icon, !item.isFree());
        // When enabled, cached chapters get the primary text color and uncached ones the
        // secondary. When disabled, every row gets the primary color and the icon call receives
        // false.
        if (showStatusIcon) {
            if (ChapterFiles.isChapterCached(item)) {
                helper.setTextColor(R.id.tv_catalog_name, Abase.getResources().getColor(R.color.textColorPrimary));
            } else {
                helper.setTextColor(R.id.tv_catalog_name, Abase.getResources().getColor(R.color.textColorSecondary));
            }
            helper.setGone(R.id.iv_catalog_status_icon, !item.isFree());
        } else {
            helper.setGone(R.id.iv_catalog_status_icon, false);
            helper.setTextColor(R.id.tv_catalog_name, Abase.getResources().getColor(R.color.textColorPrimary));
        }

        // This is checked last so that the accent color overrides the colors set above.
        if (helper.getLayoutPosition() == selectedPosition) {
            helper.setTextColor(R.id.tv_catalog_name, Abase.getResources().getColor(R.color.colorAccent));
        }

    }

    public void setShowStatusIcon(boolean showStatusIcon) {
        // All rows are redrawn only when the flag actually changes.
        if (showStatusIcon != this.showStatusIcon) {
            this.showStatusIcon = showStatusIcon;
            notifyDataSetChanged();
        }
    }

}
