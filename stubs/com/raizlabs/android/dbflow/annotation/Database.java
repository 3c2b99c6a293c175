// Stand-in for DBFlow's @Database annotation (com.raizlabs.android.dbflow.annotation.Database).
// Kept at runtime: FlowManager reads the name and version by reflection.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    /** File name of the database, without ".db". */
    String name();

    int version();
}
