package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Select (see com.activeandroid.ActiveAndroid).
 */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
