// Stand-in for DBFlow's Where (com.raizlabs.android.dbflow.sql.language.Where): the conditions
// of a select or update, and the calls that run it. The SQL is built here with every value
// bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every value is bound as a ? parameter here, whereas DBFlow's Where writes the values into the
 * SQL text as escaped literals.
 */
public class Where<T> implements ModelQueriable<T> {

    private final Class<T> table;
    private final List<SQLOperator> assignments;
    private final OperatorGroup conditions = OperatorGroup.clause();
    /**
     * Only querySingle sets this, because this stub has no limit(), offset(), orderBy() or
     * groupBy(), all of which DBFlow's Where offers.
     */
    private int limit = -1;

    Where(Class<T> table, List<SQLOperator> assignments, SQLOperator[] conditions) {
        this.table = table;
        this.assignments = assignments;
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    @Override
    public Class<T> getTable() {
        return table;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    /** Appends " WHERE ..." and " LIMIT n" as set. */
    private void appendClauses(StringBuilder sql, List<Object> args) {
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendInner(sql, args);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
    }

    private static String[] asStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = ModelAdapter.toSqlArgString(args.get(i));
        }
        return strings;
    }

    @Override
    public List<T> queryList() {
        return queryList(adapter().getWritableDatabase());
    }

    @Override
    public List<T> queryList(DatabaseWrapper databaseWrapper) {
        ModelAdapter<T> adapter = adapter();
        // Makes sure the table exists even when a wrapper was handed in.
        adapter.getWritableDatabase();
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(adapter.getQuotedTableName());
        appendClauses(sql, args);
        List<T> result = new ArrayList<>();
        Cursor cursor = databaseWrapper.rawQuery(sql.toString(), asStrings(args));
        try {
            while (cursor.moveToNext()) {
                result.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public T querySingle() {
        int previousLimit = limit;
        limit = 1;
        try {
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = previousLimit;
        }
    }

    @Override
    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    /** Runs the update (of Update.set()) now. */
    public void execute() {
        ModelAdapter<T> adapter = adapter();
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(adapter.getQuotedTableName()).append(" SET ");
        for (int i = 0; i < assignments.size(); i++) {
            SQLOperator assignment = assignments.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            if (!(assignment instanceof Operator)) {
                throw new IllegalArgumentException("set() takes Property.eq(value) assignments");
            }
            Operator<?> operator = (Operator<?>) assignment;
            sql.append(ModelAdapter.quote(operator.columnName())).append("=?");
            args.add(ModelAdapter.toSqlArg(operator.value()));
        }
        appendClauses(sql, args);
        adapter.getWritableDatabase().execSQL(sql.toString(), args.toArray());
        adapter.notifyTableChanged(BaseModel.Action.UPDATE);
    }
}
