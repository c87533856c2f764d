// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one model class to its table; subclasses give the SQL and the bindings.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /** Updates the row when the model's key is stored, else inserts it. */
    public void save(T model) {
        // When exists is true only the update runs, with no insert if that update changes no row,
        // and nothing is returned; DBFlow's save falls back to an insert in that case and reports
        // whether a row was written.
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        DatabaseStatement statement;
        if (exists(model, wrapper)) {
            statement = wrapper.compileStatement(getUpdateStatementQuery());
            bindToUpdateStatement(statement, model);
        } else {
            statement = wrapper.compileStatement(getCompiledStatementQuery());
            bindToInsertStatement(statement, model, 0);
        }
        statement.execute();
    }

    public void delete(T model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase().compileStatement(getDeleteStatementQuery());
        bindToDeleteStatement(statement, model);
        statement.execute();
    }

    /** Runs a select with bound values and loads each row into a new model. */
    public List<T> queryList(String query, String[] args) {
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = databaseDefinition.getWritableDatabase().rawQuery(query, args)) {
            while (cursor.moveToNext()) {
                T model = newInstance();
                loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }
}
