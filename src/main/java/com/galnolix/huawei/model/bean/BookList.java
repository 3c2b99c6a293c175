package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * Reply of a "more books" list URL (getBookMoreList): one page of books.
 */
public class BookList {
    private List<BookInfo> books;

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }
}
