// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Holds the one database of the app. A later init replaces the earlier database.
 */
public final class FlowManager {
    private static volatile DatabaseDefinition database;

    private FlowManager() {
    }

    /**
     * DBFlow's own init takes a FlowConfig; this stub takes the definition itself and opens it at
     * once.
     */
    public static void init(Context context, DatabaseDefinition databaseDefinition) {
        databaseDefinition.open(context);
        DatabaseDefinition previous = database;
        database = databaseDefinition;
        if (previous != null) {
            previous.close();
        }
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition current = database;
        if (current == null || current.getAssociatedDatabaseClassFile() != databaseClass) {
            throw new IllegalStateException("No database for " + databaseClass.getName() + "; call FlowManager.init first");
        }
        return current;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        DatabaseDefinition current = database;
        if (current == null) {
            throw new IllegalStateException("No database; call FlowManager.init first");
        }
        return current.getModelAdapter(modelClass);
    }
}
