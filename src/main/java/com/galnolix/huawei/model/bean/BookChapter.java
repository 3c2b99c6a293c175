/*
 * A serializable chapter record that Gson fills from the catalog reply. BookInfo also carries one
 * as its latest chapter, both inside a Parcel through writeSerializable and as stored JSON in
 * lastChapterJson.
 */
package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chapter of a book's catalog (GET books/{book_id}/chapters). url is where its text is
 * downloaded: set for free chapters, and for paid ones once bought (from chapter/checkurl).
 */
public class BookChapter implements Serializable {
    /**
     * Pinned so that chapters serialized by BookInfo.writeToParcel read back after the class
     * changes. Changing the value makes earlier serialized chapters fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String bid;
    private String cid;
    private String title;
    private String url;
    /**
     * The JSON key is is_free. Without the SerializedName, Gson would look for a key named free
     * and leave every chapter marked paid.
     */
    @SerializedName("is_free")
    private boolean free;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    @Override
    public String toString() {
        return "BookChapter{" +
                "bid='" + bid + '\'' +
                ", cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", free=" + free +
                '}';
    }
}
