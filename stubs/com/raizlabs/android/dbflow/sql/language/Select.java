// Stand-in for DBFlow's Select (com.raizlabs.android.dbflow.sql.language.Select): SELECT * ...
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
