// Stand-in for DBFlow's From (com.raizlabs.android.dbflow.sql.language.From): the table of a
// select; conditions follow with where().
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collections;

public class From<T> {

    private final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(table, Collections.<SQLOperator>emptyList(), conditions);
    }
}
