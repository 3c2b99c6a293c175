package com.galnolix.huawei.model.bean;

/**
 * Reply of GET books/{book_id}/detail: the book itself. No screen reads this reply yet.
 */
public class BookDetail {
    private BookInfo book;

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }
}
