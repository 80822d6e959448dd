/*
 * Turns column fields into ContentValues on save and back on load. Ints and booleans are stored as
 * longs, and every other non-Model value is stored as text, including floats and doubles, which
 * ActiveAndroid stores as numbers.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's Model (see ActiveAndroid): a row of the table of its class. It is
 * not Serializable, so a subclass that is serialized travels without its row id.
 */
public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    /**
     * Inserts the row the first time, then updates the same row; gives the row id.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value instanceof Model) {
                    value = ((Model) value).getId();
                } else if (value instanceof Boolean) {
                    value = (Boolean) value ? 1L : 0L;
                } else if (value instanceof Integer) {
                    value = ((Integer) value).longValue();
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (id == null) {
            // insertOrThrow makes a failed insert throw here, whereas ActiveAndroid's save calls
            // insert and keeps -1 as the id.
            id = ActiveAndroid.getDatabase(getClass()).insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id=?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    final void load(Cursor cursor) throws ReflectiveOperationException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : ActiveAndroid.getColumns(getClass())) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            if (cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (Model.class.isAssignableFrom(type)) {
                List<? extends Model> referenced = ActiveAndroid.query((Class<? extends Model>) type, "Id=?",
                        new String[]{cursor.getString(index)}, null, "1");
                field.set(this, referenced.isEmpty() ? null : referenced.get(0));
            } else {
                field.set(this, cursor.getString(index));
            }
        }
    }
}
