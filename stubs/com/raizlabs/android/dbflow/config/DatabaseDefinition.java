// Stand-in for DBFlow's DatabaseDefinition (com.raizlabs.android.dbflow.config.DatabaseDefinition):
// one SQLite file per @Database class, opened lazily through SQLiteOpenHelper. Tables are created
// by their ModelAdapter on first use, so onCreate/onUpgrade have nothing to do here. Async work
// runs in order on one background thread; result callbacks are posted to the main looper.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DatabaseDefinition {

    private final String databaseName;
    private final DatabaseConfig databaseConfig;
    private final SQLiteOpenHelper openHelper;
    private final ExecutorService transactionQueue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tables already created (or checked) in this file during this process. */
    private final Set<String> preparedTables = Collections.synchronizedSet(new HashSet<>());
    private AndroidDatabase wrapper;

    DatabaseDefinition(Context context, Class<?> databaseClass, DatabaseConfig databaseConfig) {
        Database annotation = databaseClass.getAnnotation(Database.class);
        if (annotation == null) {
            throw new IllegalArgumentException(databaseClass.getName() + " is not annotated with @Database");
        }
        this.databaseName = annotation.name();
        this.databaseConfig = databaseConfig;
        this.openHelper = new SQLiteOpenHelper(context, annotation.name() + ".db", null, annotation.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Missing columns are added by ModelAdapter when a table is first used.
            }
        };
        this.transactionQueue = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "DBFlow Transaction Queue " + annotation.name());
            thread.setDaemon(true);
            return thread;
        });
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new AndroidDatabase(openHelper.getWritableDatabase());
        }
        return wrapper;
    }

    /** The notifier set in this database's DatabaseConfig, or null. */
    public DirectModelNotifier getModelNotifier() {
        return databaseConfig != null ? databaseConfig.modelNotifier() : null;
    }

    /** Runs the transaction now, on this thread, inside one SQLite transaction. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Queues work on this database's background thread; a failure is logged, not thrown. */
    public void executeAsync(final Runnable runnable) {
        transactionQueue.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                Log.e("DBFlow", "async transaction failed on " + databaseName, t);
            }
        });
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Whether the table was already created in this process. No lock is held while creating
     * (CREATE TABLE IF NOT EXISTS is safe to run twice), so a thread inside a transaction never
     * waits on one that waits for the database.
     */
    public boolean isTablePrepared(String tableName) {
        return preparedTables.contains(tableName);
    }

    public void markTablePrepared(String tableName) {
        preparedTables.add(tableName);
    }

    public synchronized void close() {
        transactionQueue.shutdown();
        openHelper.close();
        wrapper = null;
        preparedTables.clear();
    }
}
