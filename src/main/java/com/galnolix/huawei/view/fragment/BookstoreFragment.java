/*
 * Shows the bookstore home as a single list without paging. The adapter is backed by
 * mBookStoreList and the attached activity, load-more is turned off, and the presenter is created
 * for the "bookstore" source. The list sits inside a layout that includes a toolbar.
 */
package com.galnolix.huawei.view.fragment;

import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.BookStorePresenter;
import com.galnolix.huawei.model.bean.BookStore;
import com.galnolix.huawei.view.adapter.BookStoreAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class BookstoreFragment extends BaseListFragment<BookStore, BookStorePresenter, BookStoreAdapter> {
    List<BookStore> mBookStoreList = new ArrayList<>();

    @Override
    protected BookStoreAdapter createAdapter() {
        return new BookStoreAdapter(mBookStoreList, getAttachActivity());
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    public BookStorePresenter createPresenter() {
        return new BookStorePresenter(this, "bookstore");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_toolbar;
    }
}
