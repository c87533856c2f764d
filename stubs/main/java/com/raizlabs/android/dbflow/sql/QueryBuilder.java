// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    /** Wraps a name in backquotes unless it already has them. */
    public static String quoteIfNeeded(String name) {
        // A null name throws here, unlike DBFlow, which returns null.
        if (name.startsWith("`") && name.endsWith("`") && name.length() > 1) {
            return name;
        }
        return "`" + name + "`";
    }
}
