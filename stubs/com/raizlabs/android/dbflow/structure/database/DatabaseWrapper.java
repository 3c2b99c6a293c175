// Stand-in for DBFlow's DatabaseWrapper (com.raizlabs.android.dbflow.structure.database.DatabaseWrapper):
// the database handle given to ITransaction.execute.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseWrapper {

    void execSQL(String query);

    /** Runs one statement with its values bound as parameters. */
    void execSQL(String query, Object[] bindArgs);

    Cursor rawQuery(String query, String[] selectionArgs);

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm);

    long updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);

    int delete(String table, String whereClause, String[] whereArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
