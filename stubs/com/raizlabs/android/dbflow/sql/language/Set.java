// Stand-in for DBFlow's Set (com.raizlabs.android.dbflow.sql.language.Set): UPDATE table SET ...
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;
import java.util.List;

public class Set<T> {

    private final Class<T> table;
    private final List<SQLOperator> assignments;

    Set(Class<T> table, SQLOperator[] assignments) {
        this.table = table;
        this.assignments = Arrays.asList(assignments);
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(table, assignments, conditions);
    }
}
