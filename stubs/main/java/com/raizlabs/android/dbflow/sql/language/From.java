// Small stand-in for the DBFlow library (no registry serves it), written from this app's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class From<T> {
    private final String columns;
    private final Class<T> table;

    From(String columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    public Where<T> where(SQLOperator condition) {
        return new Where<>(this, condition);
    }

    public List<T> queryList() {
        return getModelAdapter().queryList(getQuery(), new String[0]);
    }

    ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    String getQuery() {
        return "SELECT " + columns + " FROM " + getModelAdapter().getTableName();
    }
}
