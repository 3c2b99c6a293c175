// Stand-in for DBFlow's SQLite (com.raizlabs.android.dbflow.sql.language.SQLite):
// the entry point of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}
