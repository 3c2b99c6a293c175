// Stand-in for DBFlow's QueryTransaction (com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction):
// runs a select and hands its rows to the result callbacks on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * The callbacks come in through the constructor; DBFlow's QueryTransaction is made with a Builder
 * and also accepts a callback that receives the cursor result.
 */
public class QueryTransaction<TResult> implements ITransaction {

    /** Gets the whole result list (never null, maybe empty). */
    public interface QueryResultListCallback<TResult> {
        void onListQueryResult(QueryTransaction transaction, List<TResult> tResult);
    }

    /** Gets the first row, or null when none matched. */
    public interface QueryResultSingleCallback<TResult> {
        void onSingleQueryResult(QueryTransaction transaction, TResult tResult);
    }

    private final ModelQueriable<TResult> modelQueriable;
    private final QueryResultListCallback<TResult> listCallback;
    private final QueryResultSingleCallback<TResult> singleCallback;
    private final DatabaseDefinition database;

    public QueryTransaction(DatabaseDefinition database, ModelQueriable<TResult> modelQueriable,
                            QueryResultListCallback<TResult> listCallback,
                            QueryResultSingleCallback<TResult> singleCallback) {
        this.database = database;
        this.modelQueriable = modelQueriable;
        this.listCallback = listCallback;
        this.singleCallback = singleCallback;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        final List<TResult> list = modelQueriable.queryList(databaseWrapper);
        if (listCallback != null) {
            database.postToMain(() -> listCallback.onListQueryResult(QueryTransaction.this, list));
        }
        if (singleCallback != null) {
            final TResult single = list.isEmpty() ? null : list.get(0);
            database.postToMain(() -> singleCallback.onSingleQueryResult(QueryTransaction.this, single));
        }
    }
}
