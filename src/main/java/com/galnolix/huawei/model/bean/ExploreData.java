package com.galnolix.huawei.model.bean;

/**
 * One card of the explore tab: a titled summary with a poster, about one book.
 */
public class ExploreData {
    private String name;
    private String info;
    private String poster;
    private BookInfo book;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }
}
