// Stand-in for DBFlow's Kotlin extensions (com.raizlabs.android.dbflow.kotlinextensions):
// the infix operators the app's Kotlin queries use.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.sql.language.Operator
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.property.Property

infix fun <T> Property<T>.eq(value: T?): Operator<T> = this.eq(value)

infix fun SQLOperator.and(sqlOperator: SQLOperator): OperatorGroup = OperatorGroup.clause(this).and(sqlOperator)
