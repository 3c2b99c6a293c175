package com.galnolix.huawei.view.adapter;

/**
 * One row per book of a book list or a category list: the same item_booklist_view row that
 * search results show, bound by BookInfoAdapter.
 */
public class BookListAdapter extends BookInfoAdapter {

    public BookListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
