package com.galnolix.huawei.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.model.AppDatabase;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A book as the server sends it, and a bookshelf row of the local database (one row per bid,
 * owned by the user uid; Integer.MAX_VALUE as text is the guest). latestChapter is kept in the
 * row as JSON (lastChapterJson), written on every save/insert/update.
 */
@Table(database = AppDatabase.class)
public class BookInfo extends BaseModel implements Parcelable, Comparable<BookInfo> {

    /** status of a book still being written. */
    public static final int STATUS_SERIAL = 0;
    /** status of a finished book. */
    public static final int STATUS_SERIAL_COMPLETED = 1;

    @PrimaryKey
    private String bid;

    @Column
    private String uid;

    @Column
    private String title;

    @Column
    private String poster;

    @Column
    private String description;

    @Column
    private int status;

    @Column
    @SerializedName("latest_chapter_tip")
    private String latestChapterTip;

    /** 1 when the server reported chapters newer than the last one read, else 0. */
    @Column
    @SerializedName("is_update")
    private int isUpdate;

    /** When the book was last read here, "yyyy-MM-dd'T'HH:mm:ss" local time. */
    @Column
    @SerializedName("last_read")
    private String lastRead;

    @Column
    private String lastChapterJson;

    private List<String> authors;

    private List<String> categories;

    /** Reads, shown on the ranking lists. */
    private int pv;

    @SerializedName("latest_chapter")
    private BookChapter latestChapter;

    public BookInfo() {
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** "已完结" for a finished book, otherwise "连载中". */
    public String getBookStatusStr() {
        return status == STATUS_SERIAL_COMPLETED ? "已完结" : "连载中";
    }

    public String getLatestChapterTip() {
        return latestChapterTip;
    }

    public void setLatestChapterTip(String latestChapterTip) {
        this.latestChapterTip = latestChapterTip;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /** Whether the shelf shows the "updated" dot. */
    public boolean getBookIsUpdate() {
        return isUpdate == 1;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getLastChapterJson() {
        return lastChapterJson;
    }

    public void setLastChapterJson(String lastChapterJson) {
        this.lastChapterJson = lastChapterJson;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    /** The authors joined by " " ("" when there are none). */
    public String getAuthorNameStr() {
        if (authors == null || authors.isEmpty()) {
            return "";
        }
        return TextUtils.join(" ", authors);
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public BookChapter getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(BookChapter latestChapter) {
        this.latestChapter = latestChapter;
    }

    /** Copies latestChapter into its stored JSON form; a null chapter keeps the stored one. */
    private void keepLatestChapter() {
        if (latestChapter != null) {
            lastChapterJson = JsonUtils.toJson(latestChapter);
        }
    }

    /** Rebuilds latestChapter from its stored JSON form. */
    private void restoreLatestChapter() {
        if (!TextUtils.isEmpty(lastChapterJson)) {
            latestChapter = JsonUtils.fromJson(lastChapterJson, BookChapter.class);
        }
    }

    @Override
    public boolean save() {
        keepLatestChapter();
        return super.save();
    }

    @Override
    public long insert() {
        keepLatestChapter();
        return super.insert();
    }

    @Override
    public boolean update() {
        keepLatestChapter();
        return super.update();
    }

    /**
     * Most recently read first; books never read come last, in their given order.
     */
    @Override
    public int compareTo(BookInfo other) {
        String mine = lastRead == null ? "" : lastRead;
        String theirs = other.lastRead == null ? "" : other.lastRead;
        return theirs.compareTo(mine);
    }

    /** Saves (inserts or updates) the row on the database's background queue. */
    public static void saveAsync(BookInfo info) {
        info.async().save();
    }

    /** Deletes the row on the database's background queue. */
    public static void deleteAsync(BookInfo info) {
        info.async().delete();
    }

    /**
     * Looks up the shelf row of bid owned by uid; the callback gets it, or null, on the main
     * thread.
     */
    public static void hasRecord(String bid, String uid, QueryTransaction.QueryResultSingleCallback<BookInfo> callback) {
        SQLite.select()
                .from(BookInfo.class)
                .where(BookInfo_Table.bid.eq(bid))
                .and(BookInfo_Table.uid.eq(uid))
                .async()
                .querySingleResultCallback(callback)
                .execute();
    }

    /**
     * All shelf rows of uid, read on the calling thread, with latestChapter rebuilt.
     */
    public static List<BookInfo> loadAllUserBookSync(String uid) {
        List<BookInfo> books = new ArrayList<>(SQLite.select()
                .from(BookInfo.class)
                .where(BookInfo_Table.uid.eq(uid))
                .queryList());
        for (BookInfo book : books) {
            book.restoreLatestChapter();
        }
        return books;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match.
        dest.writeString(bid);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(poster);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeString(latestChapterTip);
        dest.writeInt(isUpdate);
        dest.writeString(lastRead);
        dest.writeString(lastChapterJson);
        dest.writeStringList(authors);
        dest.writeStringList(categories);
        dest.writeInt(pv);
        dest.writeSerializable(latestChapter);
    }

    protected BookInfo(Parcel in) {
        bid = in.readString();
        uid = in.readString();
        title = in.readString();
        poster = in.readString();
        description = in.readString();
        status = in.readInt();
        latestChapterTip = in.readString();
        isUpdate = in.readInt();
        lastRead = in.readString();
        lastChapterJson = in.readString();
        authors = in.createStringArrayList();
        categories = in.createStringArrayList();
        pv = in.readInt();
        latestChapter = (BookChapter) in.readSerializable();
    }

    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    @Override
    public String toString() {
        return "BookInfo{" +
                "bid='" + bid + '\'' +
                ", uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", isUpdate=" + isUpdate +
                ", lastRead='" + lastRead + '\'' +
                '}';
    }
}
