/*
 * Static column handles that queries use to build typed WHERE clauses, as BookInfo.hasRecord and
 * loadAllUserBookSync do with bid and uid.
 */
package com.galnolix.huawei.model.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of BookInfo's table, as DBFlow's annotation processor writes them.
 */
public final class BookInfo_Table {

    /**
     * Each string must equal the column name of the matching BookInfo field. A mismatch produces
     * SQL against a column that does not exist.
     */
    public static final Property<String> bid = new Property<String>(BookInfo.class, "bid");

    public static final Property<String> uid = new Property<String>(BookInfo.class, "uid");

    public static final Property<String> title = new Property<String>(BookInfo.class, "title");

    public static final Property<String> poster = new Property<String>(BookInfo.class, "poster");

    public static final Property<String> description = new Property<String>(BookInfo.class, "description");

    public static final Property<Integer> status = new Property<Integer>(BookInfo.class, "status");

    public static final Property<String> latestChapterTip = new Property<String>(BookInfo.class, "latestChapterTip");

    public static final Property<Integer> isUpdate = new Property<Integer>(BookInfo.class, "isUpdate");

    public static final Property<String> lastRead = new Property<String>(BookInfo.class, "lastRead");

    /**
     * authors, categories, pv and latestChapter have no handle because they are not columns.
     * latestChapter reaches the database only through this JSON column.
     */
    public static final Property<String> lastChapterJson = new Property<String>(BookInfo.class, "lastChapterJson");

    private BookInfo_Table() {
    }
}
