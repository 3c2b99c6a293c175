// Stand-in for DBFlow's DatabaseConfig (com.raizlabs.android.dbflow.config.DatabaseConfig):
// per-database settings; only the model notifier is configurable here.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;

public final class DatabaseConfig {

    private final Class<?> databaseClass;
    private final DirectModelNotifier modelNotifier;

    private DatabaseConfig(Builder builder) {
        this.databaseClass = builder.databaseClass;
        this.modelNotifier = builder.modelNotifier;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    /** The notifier told about every model change in this database, or null for none. */
    public DirectModelNotifier modelNotifier() {
        return modelNotifier;
    }

    public static final class Builder {
        final Class<?> databaseClass;
        DirectModelNotifier modelNotifier;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder modelNotifier(DirectModelNotifier modelNotifier) {
            this.modelNotifier = modelNotifier;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
