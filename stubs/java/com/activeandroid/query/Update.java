package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Update (see com.activeandroid.ActiveAndroid): the set clause takes
 * its values as parameters.
 */
public final class Update {
    private final Class<? extends Model> type;
    private String set;
    private Object[] setArgs = new Object[0];
    private String where;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String clause, Object... args) {
        set = clause;
        setArgs = args;
        return this;
    }

    /**
     * Unlike ActiveAndroid, where takes no argument values here; write any value into the clause
     * itself.
     */
    public Update where(String clause) {
        where = clause;
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + ActiveAndroid.getTableName(type) + " SET " + set
                + (where == null ? "" : " WHERE " + where);
        ActiveAndroid.getDatabase(type).execSQL(sql, setArgs);
    }
}
