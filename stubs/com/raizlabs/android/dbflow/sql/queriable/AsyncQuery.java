// Stand-in for DBFlow's AsyncQuery (com.raizlabs.android.dbflow.sql.queriable.AsyncQuery):
// runs a select on the database's background queue and delivers the rows to the given
// callbacks on the main thread.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

/**
 * Only list and single-row callbacks are kept here; DBFlow's AsyncQuery also takes a cursor-result
 * callback and success or error listeners.
 */
public class AsyncQuery<T> {

    private final ModelQueriable<T> modelQueriable;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;

    public AsyncQuery(ModelQueriable<T> modelQueriable) {
        this.modelQueriable = modelQueriable;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.listCallback = callback;
        return this;
    }

    public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
        this.singleCallback = callback;
        return this;
    }

    public void execute() {
        final DatabaseDefinition database = FlowManager.getDatabaseForTable(modelQueriable.getTable());
        final QueryTransaction<T> transaction = new QueryTransaction<>(database, modelQueriable, listCallback, singleCallback);
        database.executeAsync(() -> database.executeTransaction(transaction));
    }
}
