package com.galnolix.huawei.model;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's local database (bookshelf, catalogs, reading records, bookmarks), file NAME.db.
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {
    public static final String NAME = "AppDatabase";

    public static final int VERSION = 1;
}
