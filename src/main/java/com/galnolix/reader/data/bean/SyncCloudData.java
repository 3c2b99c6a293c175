package com.galnolix.reader.data.bean;

import com.galnolix.huawei.model.bean.BookInfo;

import java.util.List;

/**
 * Reply of GET books/favs (the user's cloud shelf) and POST books/favs/sync (the shelf books that
 * have chapters newer than the ones sent, with is_update 1 and their latest_chapter).
 */
public class SyncCloudData {
    private List<BookInfo> books;

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }
}
