// Stand-in for DBFlow's Operator (com.raizlabs.android.dbflow.sql.language.Operator):
// one condition on a column, e.g. `uid`=? with its value, made by Property.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Arrays;
import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final List<?> values;

    Operator(String columnName, String operation, List<?> values) {
        this.columnName = columnName;
        this.operation = operation;
        this.values = values;
    }

    /** A condition "column operation value"; operation is e.g. "=", "!=", ">", " LIKE ". */
    public static <T> Operator<T> op(String columnName, String operation, Object value) {
        return new Operator<>(columnName, operation, Arrays.asList(value));
    }

    /** A condition "column IN (values)". */
    public static <T> Operator<T> opIn(String columnName, List<?> values) {
        return new Operator<>(columnName, "IN", values);
    }

    public String columnName() {
        return columnName;
    }

    public String operation() {
        return operation;
    }

    /** The value compared with (the first one for IN). */
    public Object value() {
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(ModelAdapter.quote(columnName));
        if ("IN".equals(operation)) {
            query.append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                query.append(i == 0 ? "?" : ",?");
                args.add(ModelAdapter.toSqlArg(values.get(i)));
            }
            query.append(')');
            return;
        }
        Object value = value();
        if (value == null && "=".equals(operation)) {
            query.append(" IS NULL");
        } else if (value == null && "!=".equals(operation)) {
            query.append(" IS NOT NULL");
        } else {
            query.append(operation).append('?');
            args.add(ModelAdapter.toSqlArg(value));
        }
    }
}
