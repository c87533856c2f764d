// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final String query;
    private final String[] args;

    Where(From<T> from, SQLOperator condition) {
        this.from = from;
        StringBuilder builder = new StringBuilder(from.getQuery()).append(" WHERE ");
        List<String> values = new ArrayList<>();
        condition.appendConditionToQuery(builder, values);
        query = builder.toString();
        args = values.toArray(new String[0]);
    }

    public List<T> queryList() {
        return from.getModelAdapter().queryList(query, args);
    }

    /** For a selectCountOf chain: true when the count is above zero. */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = wrapper.rawQuery(query, args)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}
