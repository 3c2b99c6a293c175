/*
 * Binds BookInfo items to list rows: the cover image, title, description, author, first category,
 * and a status label colored by whether the book is completed.
 */
package com.galnolix.huawei.view.adapter;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.common.widget.RoundTextView;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;

public class BookInfoAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {
    public BookInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.book_cover);
        String url = item.getPoster();
        // The cover is loaded only when the row layout contains book_cover.
        if (imageView != null) {
            GlideUtils.loadImage(GlideApp.with(mContext), url, imageView);
        }
        helper.setText(R.id.book_name, item.getTitle());
        helper.setText(R.id.tv_info, item.getDescription());
        helper.setText(R.id.tv_authorName, item.getAuthorNameStr());
        // Only the first category is shown. A null or empty list empties label_0.
        if (item.getCategories() != null && item.getCategories().size() > 0) {
            helper.setText(R.id.label_0, item.getCategories().get(0));
        } else {
            // Clearing is needed because rows are reused and would otherwise keep an earlier
            // item's category.
            helper.setText(R.id.label_0, "");
        }
        helper.setText(R.id.label_1, item.getBookStatusStr());
        RoundTextView labelState = (RoundTextView) helper.getView(R.id.label_1);
        // Both branches set the stroke and the text color, so a reused row never keeps the
        // previous item's color. Completed books get one color and every other status gets the
        // other.
        if (item.getStatus() == BookInfo.STATUS_SERIAL_COMPLETED) {
            labelState.setStrokeColor(0xB3DC5B5B);
            labelState.setTextColor(0xB3DC5B5B);
        } else {
            labelState.setStrokeColor(0xB34D8BEE);
            labelState.setTextColor(0xB34D8BEE);
        }
    }
}
