/*
 * A plain Gson bean for one book that has auto-buy on. Its field names are the reply's JSON keys
 * as they stand, since no SerializedName renames them.
 */
package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * One book with auto-buy switched on (GET wallet/query).
 */
public class AutoBuyPrefItem {
    private String bid;
    private String book_name;
    private String cover_url;
    /**
     * This may be null when the reply has no authors key. Nothing here replaces it with an empty
     * list.
     */
    private List<String> authors;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }
}
