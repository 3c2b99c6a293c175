/*
 * Shows the books of one book list, chosen by the "booklistId" argument, as a divided vertical
 * list whose rows open the book's detail page. The base list fragment asks this class for its
 * adapter and presenter. The adapter is kept in a field so the click listener and the divider rule
 * can reach it. The presenter receives the list id and the title view so it can fill in the screen
 * title.
 */
package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.BookListPresenter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.adapter.BookListAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

public class BookListFragment extends BaseListFragment<BookInfo, BookListPresenter, BookListAdapter> {

    private String booklistId;
    private TextView titleTextView;

    /**
     * Must be called before createPresenter, because the view is handed to the presenter only when
     * it is created and a later value does not reach it.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle leaves booklistId null, and that null is passed to the presenter
        // unchanged.
        Bundle bundle = getArguments();
        if (bundle != null) {
            booklistId = bundle.getString("booklistId");
        }
    }

    private BookListAdapter bookListAdapter;

    @Override
    protected BookListAdapter createAdapter() {
        bookListAdapter = new BookListAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    public BookListPresenter createPresenter() {
        return new BookListPresenter(this, titleTextView).withBooklistId(booklistId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check skips listener setup when createAdapter has not yet run and stored the
        // adapter.
        if (bookListAdapter != null) {
            bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the detail page of the book at the given position; does nothing when
                    // getData() returns an empty list.
                    if (CollectionUtils.isNotEmpty(bookListAdapter.getData())) {
                        String bookId = bookListAdapter.getData().get(position).getBid();
                        BookDetailActivity.Companion.start(getContext(), bookId);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers are 1dp thick, inset 108dp from the left and 0 from the right, in the comment
        // divider color.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(108), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return bookListAdapter.getHeaderLayoutCount() > 0 && position == 0 && position == bookListAdapter.getItemCount();
                    }
                })
                .build();
    }
}
