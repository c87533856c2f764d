// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A WHERE condition: its SQL uses ? placeholders, its values go to args in the same order.
 */
public interface SQLOperator {
    /**
     * DBFlow's version takes only a QueryBuilder; the args list exists only in this stub.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
