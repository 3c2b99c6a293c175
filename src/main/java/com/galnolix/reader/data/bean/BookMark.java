/*
 * A bookmark row that DBFlow keeps in AppDatabase through BaseModel, and that also travels between
 * screens as a Parcelable. The Parcel constructor reads the nine fields in exactly the order
 * writeToParcel writes them, so a field added to one must go at the same place in the other, or
 * every later field is read from the wrong slot.
 */
package com.galnolix.reader.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnolix.huawei.model.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 书签: a page of a book, found again by its chapter and the first character the page shows.
 * Passed to ReadActivity as a Parcelable extra to jump there.
 */
@Table(database = AppDatabase.class)
public class BookMark extends BaseModel implements Parcelable {

    /**
     * Autoincrement key with no setter: it stays 0 on a new object until DBFlow inserts the row,
     * and it is parcelled along with the rest, so the copy another screen receives keeps the row's
     * key.
     */
    @PrimaryKey(autoincrement = true)
    long id;

    @Column
    String bookId;

    @Column
    String chapterId;

    /** 章节序号 */
    @Column
    int chapterPos;

    /** 章节标题 */
    @Column
    String title;

    /** 书签所在页开头的文字 */
    @Column
    String content;

    @Column
    int startElement;

    @Column
    int endElement;

    /** 添加时间 (ms) */
    @Column
    long time;

    public BookMark() {
    }

    /**
     * Rebuilds a bookmark for CREATOR; the read order mirrors writeToParcel field for field.
     */
    protected BookMark(Parcel in) {
        id = in.readLong();
        bookId = in.readString();
        chapterId = in.readString();
        chapterPos = in.readInt();
        title = in.readString();
        content = in.readString();
        startElement = in.readInt();
        endElement = in.readInt();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(bookId);
        dest.writeString(chapterId);
        dest.writeInt(chapterPos);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(startElement);
        dest.writeInt(endElement);
        dest.writeLong(time);
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by the field name CREATOR when it unparcels a BookMark, for example
     * the extra BookMarkActivity puts for ReadActivity.
     */
    public static final Creator<BookMark> CREATOR = new Creator<BookMark>() {
        @Override
        public BookMark createFromParcel(Parcel in) {
            return new BookMark(in);
        }

        @Override
        public BookMark[] newArray(int size) {
            return new BookMark[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterPos() {
        return chapterPos;
    }

    public void setChapterPos(int chapterPos) {
        this.chapterPos = chapterPos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStartElement() {
        return startElement;
    }

    public void setStartElement(int startElement) {
        this.startElement = startElement;
    }

    public int getEndElement() {
        return endElement;
    }

    public void setEndElement(int endElement) {
        this.endElement = endElement;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
