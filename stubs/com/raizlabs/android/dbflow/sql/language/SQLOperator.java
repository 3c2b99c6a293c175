// Stand-in for DBFlow's SQLOperator (com.raizlabs.android.dbflow.sql.language.SQLOperator):
// a piece of a WHERE clause. Values are not written into the SQL text but added to args and
// bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
