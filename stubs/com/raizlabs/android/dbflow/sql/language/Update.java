// Stand-in for DBFlow's Update (com.raizlabs.android.dbflow.sql.language.Update): UPDATE table ...
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** The assignments, each an eq() condition of a Property: `column`=? . */
    public Set<T> set(SQLOperator... conditions) {
        return new Set<>(table, conditions);
    }
}
