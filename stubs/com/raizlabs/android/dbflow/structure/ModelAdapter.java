// Stand-in for DBFlow's ModelAdapter (com.raizlabs.android.dbflow.structure.ModelAdapter).
// Where DBFlow's processor generates one per table, this one is built by reflection from the
// model's @Table class and its @PrimaryKey/@Column fields: it creates the table on first use
// (CREATE TABLE IF NOT EXISTS, adding columns a newer model has), and inserts, updates, deletes
// and loads rows with values bound as parameters.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every operation here opens the database itself. DBFlow's ModelAdapter also has overloads of
 * exists, insert, update, save and delete that take a DatabaseWrapper.
 */
public final class ModelAdapter<T> {

    private static final String TAG = "DBFlow";

    /** One stored field. */
    static final class ColumnField {
        final Field field;
        final String name;
        final String sqlType;

        ColumnField(Field field, String name) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlTypeOf(field.getType());
        }
    }

    private final Class<T> modelClass;
    private final String tableName;
    private final Class<?> databaseClass;
    private final List<ColumnField> columns = new ArrayList<>();
    private final List<ColumnField> primaryKeys = new ArrayList<>();
    private ColumnField autoIncrement;

    public ModelAdapter(Class<T> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " is not annotated with @Table");
        }
        this.modelClass = modelClass;
        this.tableName = table.name().isEmpty() ? modelClass.getSimpleName() : table.name();
        this.databaseClass = table.database();
        // Superclass fields first, so a model's own columns come after inherited ones.
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class && c != BaseModel.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                Column column = field.getAnnotation(Column.class);
                if (primaryKey == null && column == null) {
                    continue;
                }
                field.setAccessible(true);
                String name = column != null && !column.name().isEmpty() ? column.name() : field.getName();
                ColumnField columnField = new ColumnField(field, name);
                columns.add(columnField);
                if (primaryKey != null) {
                    primaryKeys.add(columnField);
                    if (primaryKey.autoincrement()) {
                        autoIncrement = columnField;
                    }
                }
            }
        }
        if (columns.isEmpty()) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Column or @PrimaryKey fields");
        }
    }

    /** The quoted table name for SQL. */
    public String getQuotedTableName() {
        return quote(tableName);
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return FlowManager.getDatabase(databaseClass);
    }

    /** The open database with this table in it (created on first use). */
    public DatabaseWrapper getWritableDatabase() {
        DatabaseDefinition definition = getDatabaseDefinition();
        DatabaseWrapper database = definition.getWritableDatabase();
        // Tables are made lazily, one per adapter on first use, while DBFlow creates every table
        // when the database file is first created.
        if (!definition.isTablePrepared(tableName)) {
            createTable(database);
            definition.markTablePrepared(tableName);
        }
        return database;
    }

    private void createTable(DatabaseWrapper database) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append('(');
        for (int i = 0; i < columns.size(); i++) {
            ColumnField column = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            // Only the name and the type are written per column; the @NotNull, @Unique,
            // @Column(defaultValue) and @Index settings that DBFlow applies when it creates a
            // table have no effect here.
            sql.append(quote(column.name)).append(' ').append(column.sqlType);
            if (column == autoIncrement) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        if (autoIncrement == null && !primaryKeys.isEmpty()) {
            sql.append(", PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(primaryKeys.get(i).name));
            }
            sql.append(')');
        }
        sql.append(')');
        database.execSQL(sql.toString());

        // A table made by an older version of the model gets the columns it lacks.
        Set<String> existing = new HashSet<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        // DBFlow itself adds columns only through a declared migration on a database version bump,
        // not by comparing against table_info.
        for (ColumnField column : columns) {
            if (!existing.contains(column.name)) {
                try {
                    database.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(column.name) + " " + column.sqlType);
                } catch (RuntimeException e) {
                    // Another thread added it first.
                    Log.w(TAG, "could not add column " + column.name + " to " + tableName, e);
                }
            }
        }
    }

    // ---- model operations

    public boolean exists(T model) {
        if (!hasPrimaryKey(model)) {
            return false;
        }
        if (autoIncrement != null && isUnsetId(readField(model, autoIncrement))) {
            return false;
        }
        Cursor cursor = getWritableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + quote(tableName) + " WHERE " + primaryKeyClause(), primaryKeyArgs(model));
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Inserts the row; returns its rowid, or -1 when SQLite refused it (e.g. the key exists). */
    public long insert(T model) {
        ContentValues values = new ContentValues();
        for (ColumnField column : columns) {
            Object value = readField(model, column);
            if (column == autoIncrement && isUnsetId(value)) {
                continue;
            }
            putValue(values, quote(column.name), value);
        }
        // The conflict action is always CONFLICT_NONE, whatever insertConflict the model's @Table
        // names, which DBFlow would apply.
        long id = getWritableDatabase().insertWithOnConflict(quote(tableName), null, values, SQLiteDatabase.CONFLICT_NONE);
        if (id > -1) {
            if (autoIncrement != null) {
                writeId(model, autoIncrement, id);
            }
            notifyModelChanged(model, BaseModel.Action.INSERT);
        }
        return id;
    }

    /** Updates the row with the model's primary key; false when no row has it. */
    public boolean update(T model) {
        if (!hasPrimaryKey(model)) {
            return false;
        }
        ContentValues values = new ContentValues();
        for (ColumnField column : columns) {
            putValue(values, quote(column.name), readField(model, column));
        }
        // The conflict action is always CONFLICT_NONE here, whereas DBFlow uses the updateConflict
        // of the model's @Table.
        boolean updated = getWritableDatabase().updateWithOnConflict(quote(tableName), values, primaryKeyClause(),
                primaryKeyArgs(model), SQLiteDatabase.CONFLICT_NONE) > 0;
        if (updated) {
            notifyModelChanged(model, BaseModel.Action.UPDATE);
        }
        return updated;
    }

    /** Updates the row when it exists, otherwise inserts it. */
    public boolean save(T model) {
        boolean saved = exists(model) && update(model);
        if (!saved) {
            saved = insert(model) > -1;
        }
        if (saved) {
            notifyModelChanged(model, BaseModel.Action.SAVE);
        }
        return saved;
    }

    public boolean delete(T model) {
        if (!hasPrimaryKey(model)) {
            return false;
        }
        boolean deleted = getWritableDatabase().delete(quote(tableName), primaryKeyClause(), primaryKeyArgs(model)) > 0;
        if (deleted) {
            if (autoIncrement != null) {
                writeId(model, autoIncrement, 0);
            }
            notifyModelChanged(model, BaseModel.Action.DELETE);
        }
        return deleted;
    }

    /** A new model built from the cursor's current row. */
    public T loadFromCursor(Cursor cursor) {
        T model;
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
        fillFromCursor(model, cursor);
        return model;
    }

    private void fillFromCursor(T model, Cursor cursor) {
        for (ColumnField column : columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index < 0) {
                continue;
            }
            Class<?> type = column.field.getType();
            Object value;
            if (cursor.isNull(index)) {
                if (type.isPrimitive()) {
                    continue;
                }
                value = null;
            } else if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                throw new IllegalStateException("unsupported column type " + type + " of " + column.name);
            }
            try {
                column.field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void notifyModelChanged(T model, BaseModel.Action action) {
        DirectModelNotifier notifier = getDatabaseDefinition().getModelNotifier();
        if (notifier != null) {
            notifier.notifyModelChanged(model, action);
        }
    }

    /** Tells the database's notifier that rows changed through a wrapper query. */
    public void notifyTableChanged(BaseModel.Action action) {
        DirectModelNotifier notifier = getDatabaseDefinition().getModelNotifier();
        if (notifier != null) {
            notifier.notifyTableChanged(modelClass, action);
        }
    }

    // ---- helpers

    private String primaryKeyClause() {
        StringBuilder clause = new StringBuilder();
        for (int i = 0; i < primaryKeys.size(); i++) {
            if (i > 0) {
                clause.append(" AND ");
            }
            clause.append(quote(primaryKeys.get(i).name)).append("=?");
        }
        return clause.toString();
    }

    /** A row can be looked up only when every key field is set. */
    private boolean hasPrimaryKey(T model) {
        if (primaryKeys.isEmpty()) {
            return false;
        }
        for (ColumnField column : primaryKeys) {
            if (readField(model, column) == null) {
                return false;
            }
        }
        return true;
    }

    private String[] primaryKeyArgs(T model) {
        String[] args = new String[primaryKeys.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = readField(model, primaryKeys.get(i));
            args[i] = toSqlArgString(value);
        }
        return args;
    }

    private static Object readField(Object model, ColumnField column) {
        try {
            return column.field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeId(Object model, ColumnField column, long id) {
        try {
            Class<?> type = column.field.getType();
            if (type == int.class || type == Integer.class) {
                column.field.set(model, (int) id);
            } else if (type == long.class || type == Long.class) {
                column.field.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isUnsetId(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Short) {
            values.put(name, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    private static String sqlTypeOf(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // DBFlow can also store other field types, such as Date through its built-in converter,
        // enums by name, and any type given a @TypeConverter; here those fail when the adapter is
        // built.
        throw new IllegalArgumentException("unsupported column type " + type.getName());
    }

    /** A value as a bindable object: booleans become 1/0, everything else is kept. */
    public static Object toSqlArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }

    /** A value as a query argument string (SQLite applies the column's affinity to it). */
    public static String toSqlArgString(Object value) {
        Object arg = toSqlArg(value);
        return arg == null ? null : String.valueOf(arg);
    }

    public static String quote(String name) {
        return "`" + name + "`";
    }
}
