// Stand-in for DBFlow's Operator (com.raizlabs.android.dbflow.sql.language.Operator):
// one condition on a column, e.g. `uid`=? with its value, made by Property.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final Object value;

    Operator(String columnName, String operation, Object value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    /** A condition "column operation value"; operation is e.g. "=". */
    public static <T> Operator<T> op(String columnName, String operation, Object value) {
        return new Operator<>(columnName, operation, value);
    }

    public String columnName() {
        return columnName;
    }

    public String operation() {
        return operation;
    }

    /** The value compared with. */
    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(ModelAdapter.quote(columnName));
        if (value == null && "=".equals(operation)) {
            query.append(" IS NULL");
        } else {
            query.append(operation).append('?');
            args.add(ModelAdapter.toSqlArg(value));
        }
    }
}
