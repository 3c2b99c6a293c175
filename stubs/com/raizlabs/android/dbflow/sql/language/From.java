// Stand-in for DBFlow's From (com.raizlabs.android.dbflow.sql.language.From): the table of a
// select or delete; conditions follow with where().
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collections;
import java.util.List;

public class From<T> implements ModelQueriable<T> {

    enum Kind { SELECT, DELETE, UPDATE }

    private final Class<T> table;
    private final Kind kind;

    From(Class<T> table, Kind kind) {
        this.table = table;
        this.kind = kind;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(table, kind, Collections.<SQLOperator>emptyList(), conditions);
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    @Override
    public Class<T> getTable() {
        return table;
    }

    @Override
    public List<T> queryList() {
        return where().queryList();
    }

    @Override
    public List<T> queryList(DatabaseWrapper databaseWrapper) {
        return where().queryList(databaseWrapper);
    }

    @Override
    public T querySingle() {
        return where().querySingle();
    }

    public long count() {
        return where().count();
    }

    @Override
    public AsyncQuery<T> async() {
        return where().async();
    }

    /** Runs a delete (of every row, here) or a select. */
    public void execute() {
        where().execute();
    }
}
