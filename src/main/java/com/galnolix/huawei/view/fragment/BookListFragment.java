package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.a_2;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.BookListPresenter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.adapter.BookListAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

/**
 * Lists the books of one book list. The list id comes from the "booklistId" argument.
 */
public class BookListFragment extends BaseListFragment<BookInfo, BookListPresenter, BookListAdapter> {

    private String booklistId;
    private TextView titleTextView;

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, booklistId stays null and the presenter receives null.
            booklistId = bundle.getString("booklistId");
        }
    }

    /**
     * Kept in a field so that onViewCreated and the divider callback can reach the adapter that
     * createAdapter builds.
     */
    private BookListAdapter bookListAdapter;

    @Override
    protected BookListAdapter createAdapter() {
        bookListAdapter = new BookListAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    public BookListPresenter createPresenter() {
        // titleTextView is null here unless setTitleTextView was called before the presenter is
        // created.
        return new BookListPresenter(this, titleTextView).withBooklistId(booklistId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped if createAdapter has not yet set the field.
        if (bookListAdapter != null) {
            bookListAdapter.a(new b_2.b() {
                @Override
                public void a(b_2 adapter, View view, int position) {
                    // Opens the detail page of the book at the given position; does nothing when
                    // i() returns an empty list.
                    if (CollectionUtils.isNotEmpty(bookListAdapter.i())) {
                        String bookId = bookListAdapter.i().get(position).getBid();
                        BookDetailActivity.Companion.start(getContext(), bookId);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Sizes are given in dp and converted to pixels for the current screen density.
        return new a_2.a_3(getContext())
                .a(ConvertUtils.dp2px(108), 0)
                .c(ConvertUtils.dp2px(1))
                .b(R.color.comment_divider)
                .a(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return bookListAdapter.j() > 0 && position == 0 && position == bookListAdapter.getItemCount();
                    }
                })
                .b();
    }
}
