// Stand-in for DBFlow's Delete (com.raizlabs.android.dbflow.sql.language.Delete): DELETE FROM ...
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    Delete() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, From.Kind.DELETE);
    }
}
