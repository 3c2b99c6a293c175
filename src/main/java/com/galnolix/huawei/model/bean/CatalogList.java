package com.galnolix.huawei.model.bean;

import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.model.AppDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * A book's catalog cached in the local database: one row per bid, the chapter list kept as JSON.
 */
@Table(database = AppDatabase.class)
public class CatalogList extends BaseModel {

    @PrimaryKey
    private String bid;

    /** The chapter list as JSON (a List of BookChapter). */
    @Column
    private String chapters;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getChapters() {
        return chapters;
    }

    public void setChapters(String chapters) {
        this.chapters = chapters;
    }

    /** The chapters JSON read back as a list; null when none is stored. */
    public List<BookChapter> getChapterList() {
        if (chapters == null) {
            return null;
        }
        return new Gson().fromJson(chapters, new TypeToken<List<BookChapter>>() {
        }.getType());
    }

    /** Stores the list as the chapters JSON; null stores null. */
    public void setChapterList(List<BookChapter> chapterList) {
        this.chapters = chapterList == null ? null : JsonUtils.toJson(chapterList);
    }

    /** Saves (inserts or updates) the row on the database's background queue. */
    public static void saveAsync(CatalogList catalogList) {
        catalogList.async().save();
    }

    /** Looks up the cached catalog of bid; the callback gets it, or null, on the main thread. */
    public static void hasRecord(String bid, QueryTransaction.QueryResultSingleCallback<CatalogList> callback) {
        SQLite.select()
                .from(CatalogList.class)
                .where(CatalogList_Table.bid.eq(bid))
                .async()
                .querySingleResultCallback(callback)
                .execute();
    }
}
