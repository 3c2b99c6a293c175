// Stand-in for DBFlow's ModelQueriable (com.raizlabs.android.dbflow.sql.queriable.ModelQueriable):
// a select over one model table that returns models.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public interface ModelQueriable<T> {

    Class<T> getTable();

    /** All matching rows as models; empty, never null, when none match. */
    List<T> queryList();

    List<T> queryList(DatabaseWrapper databaseWrapper);

    /** The first matching row, or null. */
    T querySingle();

    AsyncQuery<T> async();
}
