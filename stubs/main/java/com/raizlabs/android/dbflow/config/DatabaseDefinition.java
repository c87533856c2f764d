// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One SQLite file, named after the associated class, with the tables of its registered adapters.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteDatabase database;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    protected void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    void open(Context context) {
        File file = context.getDatabasePath(getAssociatedDatabaseClassFile().getSimpleName() + ".db");
        file.getParentFile().mkdirs();
        // Every adapter's creation query runs on each open, and there is no database version or
        // migration step, which DBFlow's own definitions carry.
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
            database.execSQL(modelAdapter.getCreationQuery());
        }
    }

    void close() {
        database.close();
    }

    @SuppressWarnings("unchecked")
    <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> modelAdapter = (ModelAdapter<T>) modelAdapters.get(modelClass);
        if (modelAdapter == null) {
            throw new IllegalArgumentException("No model adapter registered for " + modelClass.getName());
        }
        return modelAdapter;
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(database);
    }

    public void executeTransaction(ITransaction transaction) {
        database.beginTransaction();
        try {
            transaction.execute(getWritableDatabase());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
