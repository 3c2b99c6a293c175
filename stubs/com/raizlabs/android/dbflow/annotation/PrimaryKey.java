// Stand-in for DBFlow's @PrimaryKey annotation (com.raizlabs.android.dbflow.annotation.PrimaryKey).
// A field marked with it is stored as a column too (no separate @Column needed).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    /** For a single int/long key: SQLite assigns it on insert and the field is filled in. */
    boolean autoincrement() default false;
}
