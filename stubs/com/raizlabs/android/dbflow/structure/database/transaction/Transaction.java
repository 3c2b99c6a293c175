// Stand-in for DBFlow's Transaction (com.raizlabs.android.dbflow.structure.database.transaction.Transaction):
// an ITransaction run on the database's background queue, with success/error callbacks on the
// main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Success success;
    private final Error error;

    Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
        this.success = builder.success;
        this.error = builder.error;
    }

    public ITransaction transaction() {
        return transaction;
    }

    /** Queues the work; the callbacks come on the main thread afterwards. */
    public void execute() {
        database.executeAsync(() -> {
            try {
                database.executeTransaction(transaction);
            } catch (final Throwable t) {
                if (error != null) {
                    database.postToMain(() -> error.onError(Transaction.this, t));
                    return;
                }
                throw t;
            }
            if (success != null) {
                database.postToMain(() -> success.onSuccess(Transaction.this));
            }
        });
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition database;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
