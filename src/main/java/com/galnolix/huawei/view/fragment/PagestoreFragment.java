/*
 * Shows one configurable store page, chosen by the PAGE_ID argument, as a list without paging. It
 * uses the same adapter type as the bookstore and its own page layout. The page id read in
 * onCreate and the title view set by the host are both handed to the presenter when it is created.
 */
package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.PagePresenter;
import com.galnolix.huawei.model.bean.BookStore;
import com.galnolix.huawei.view.adapter.BookStoreAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class PagestoreFragment extends BaseListFragment<BookStore, PagePresenter, BookStoreAdapter> {
    List<BookStore> mBookStoreList = new ArrayList<>();
    public static final String PAGE_ID = "page_id";
    private String pageId;
    private PagePresenter pagePresenter;
    private TextView titleTextView;

    /**
     * Must be set before createPresenter runs, because the presenter receives only the value held
     * at that moment.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getString(PAGE_ID);
        }
    }

    @Override
    protected BookStoreAdapter createAdapter() {
        return new BookStoreAdapter(mBookStoreList, getAttachActivity());
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    public PagePresenter createPresenter() {
        pagePresenter = new PagePresenter(this, pageId, titleTextView);
        return pagePresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_layout;
    }

}
