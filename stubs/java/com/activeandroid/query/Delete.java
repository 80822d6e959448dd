package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Delete (see com.activeandroid.ActiveAndroid): removes every row of
 * a table.
 */
public final class Delete {
    private Class<? extends Model> type;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase(type).delete(ActiveAndroid.getTableName(type), null, null);
    }
}
