package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * Reply of a "more books" list URL (getBookMoreList): the list's title and one page of books.
 */
public class BookList {
    private String title;
    private List<BookInfo> books;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }
}
