// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * column = value, with the value bound as a parameter.
 */
public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        // DBFlow writes the value into the SQL text; this stub binds it as a ? argument.
        query.append(columnName).append("=?");
        args.add(String.valueOf(value));
    }
}
