// Replacement for LitePal (org.litepal), which no registry serves: a query with its where clause.
package org.litepal;

import android.database.Cursor;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * The first row that matches, as a model, or null. conditions[0] is the where clause, the rest
     * are its arguments.
     */
    public <T> T findFirst(Class<T> modelClass) {
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        try (Cursor cursor = LitePal.database().query(LitePal.tableName(modelClass), null, conditions[0], args,
                null, null, "id", "1")) {
            return cursor.moveToFirst() ? LitePal.read(cursor, modelClass) : null;
        }
    }
}
