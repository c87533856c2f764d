// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Entry point of the select chains: select().from(C)[.where(condition)].
 */
public class SQLite {
    /**
     * DBFlow's select takes column properties; this one always selects every column.
     */
    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
