// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A table column; the adapters list their columns with it.
 */
public interface IProperty {
}
