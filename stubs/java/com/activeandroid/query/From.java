package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

/**
 * Stand-in for ActiveAndroid's From (see com.activeandroid.ActiveAndroid): the table, filter and
 * order of a select.
 */
public final class From {
    private final Class<? extends Model> type;
    private String where;
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause) {
        where = clause;
        return this;
    }

    public From orderBy(String clause) {
        orderBy = clause;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) ActiveAndroid.query(type, where, null, orderBy, null);
    }

    /**
     * The first row that matches, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = ActiveAndroid.query(type, where, null, orderBy, "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }
}
