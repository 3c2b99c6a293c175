// Stand-in for DBFlow's Property (com.raizlabs.android.dbflow.sql.language.property.Property):
// a column of a table, as the *_Table classes declare them; it makes the conditions of a query.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return Operator.op(columnName, "=", value);
    }
}
