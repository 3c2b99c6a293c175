// Stand-in for DBFlow's OperatorGroup (com.raizlabs.android.dbflow.sql.language.OperatorGroup):
// conditions joined by AND, in brackets when nested.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * DBFlow's OperatorGroup can also join conditions with OR and can leave out its brackets. This
 * stub joins only with AND and always brackets a non-empty group.
 */
public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public static OperatorGroup clause(SQLOperator... condition) {
        OperatorGroup group = new OperatorGroup();
        for (SQLOperator operator : condition) {
            group.and(operator);
        }
        return group;
    }

    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    public boolean isEmpty() {
        return operators.isEmpty();
    }

    /** Writes the conditions without surrounding brackets (used for a WHERE clause itself). */
    void appendInner(StringBuilder query, List<Object> args) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            operators.get(i).appendConditionToQuery(query, args);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (operators.isEmpty()) {
            query.append("1");
            return;
        }
        query.append('(');
        appendInner(query, args);
        query.append(')');
    }
}
