package com.galnolix.huawei.view.adapter;

import android.widget.ImageView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;

import java.util.List;

/**
 * One row per book of a book list or a category list: cover, title, authors, description and
 * the book's categories with its serial/finished state.
 */
public class BookListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public BookListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.book_name, item.getTitle());
        helper.setText(R.id.tv_authorName, item.getAuthorNameStr());
        helper.setText(R.id.tv_info, item.getDescription());
        helper.setText(R.id.label_0, categoryText(item));
        ImageView cover = helper.getView(R.id.book_cover);
        if (cover != null) {
            GlideUtils.loadImage(GlideApp.with(cover), item.getPoster(), cover, R.drawable.default_bg);
        }
    }

    /**
     * The categories joined by " · ", then the serial state, e.g. "玄幻 · 连载中".
     */
    private static String categoryText(BookInfo item) {
        StringBuilder text = new StringBuilder();
        List<String> categories = item.getCategories();
        if (categories != null) {
            for (String category : categories) {
                if (category != null && category.length() > 0) {
                    text.append(category).append(" · ");
                }
            }
        }
        return text.append(item.getBookStatusStr()).toString();
    }
}
