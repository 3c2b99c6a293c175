// Stand-in for DBFlow's @Table annotation (com.raizlabs.android.dbflow.annotation.Table).
// Kept at runtime: the table of a model class is built from it by reflection.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /** The @Database class this table lives in. */
    Class<?> database();

    /** Table name; empty means the model's simple class name. */
    String name() default "";
}
