// Stand-in for DBFlow's Property (com.raizlabs.android.dbflow.sql.language.property.Property):
// a column of a table, as the *_Table classes declare them; it makes the conditions of a query.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.List;

public class Property<T> {

    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getColumnName() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return Operator.op(columnName, "=", value);
    }

    public Operator<T> is(T value) {
        return Operator.op(columnName, "=", value);
    }

    public Operator<T> notEq(T value) {
        return Operator.op(columnName, "!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return Operator.op(columnName, ">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operator.op(columnName, ">=", value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.op(columnName, "<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operator.op(columnName, "<=", value);
    }

    public Operator<T> like(String value) {
        return Operator.op(columnName, " LIKE ", value);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        List<Object> all = new ArrayList<>();
        all.add(firstValue);
        for (T value : values) {
            all.add(value);
        }
        return Operator.opIn(columnName, all);
    }
}
