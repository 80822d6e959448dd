package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ActiveAndroid ORM (not served by any registry), written from this app's calls:
 * one SQLite database, a table per Model class named after it, with an "Id" row id and one column
 * per @Column field. A Model-typed field is stored as the referenced row's id.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database, closing one opened before; the Application calls it at start.
     */
    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    /**
     * The database, with the type's table created on first use.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(getTableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumns(type)) {
                Class<?> fieldType = field.getType();
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(fieldType == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    public static String getTableName(Class<? extends Model> type) {
        return type.getSimpleName();
    }

    /**
     * The @Column fields of the type and its superclasses, made accessible.
     */
    public static List<Field> getColumns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }

    /**
     * Loads the rows that match, each as a new instance whose fields come from its columns.
     */
    public static <T extends Model> List<T> query(Class<T> type, String selection, String[] selectionArgs,
                                                  String orderBy, String limit) {
        SQLiteDatabase db = getDatabase(type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(getTableName(type), null, selection, selectionArgs, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                row.load(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
        return rows;
    }
}
