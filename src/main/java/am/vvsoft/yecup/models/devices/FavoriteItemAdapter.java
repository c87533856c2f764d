/*
 * Maps FavoriteItem objects to and from the `FavoriteItem` SQLite table for DBFlow. The
 * temperature column is the primary key, so every update, delete and existence check selects a row
 * by temperature alone. At most one favorite can exist for each temperature. Bind methods fill
 * statement slots by position and follow the column order temperature, favorite, iconId used in
 * the INSERT and UPDATE strings.
 */
package am.vvsoft.yecup.models.devices;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow model adapter for the FavoriteItem table.
 */
public final class FavoriteItemAdapter extends ModelAdapter<FavoriteItem> {
  public static final Property<Integer> TEMPERATURE = new Property<Integer>(FavoriteItem.class, "temperature");

  public static final Property<String> FAVORITE = new Property<String>(FavoriteItem.class, "favorite");

  public static final Property<Long> ICON_ID = new Property<Long>(FavoriteItem.class, "iconId");

  public static final IProperty[] ALL_COLUMNS = new IProperty[]{TEMPERATURE,FAVORITE,ICON_ID};

  public FavoriteItemAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<FavoriteItem> getModelClass() {
    return FavoriteItem.class;
  }

  @Override
  public final String getTableName() {
    return "`FavoriteItem`";
  }

  @Override
  public final FavoriteItem newInstance() {
    return new FavoriteItem();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both `iconId` and a bare iconId match; any other name, including a column
    // of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`temperature`": {
        return TEMPERATURE;
      }
      case "`favorite`": {
        return FAVORITE;
      }
      case "`iconId`": {
        return ICON_ID;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMNS;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, FavoriteItem model) {
    contentValues.put("`temperature`",  model.temperature);
    contentValues.put("`favorite`",  model.favorite);
    contentValues.put("`iconId`",  model.iconId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FavoriteItem model, int start) {
    // The int temperature widens to long for binding. start offsets all three slots, so with start
    // 0 they fill placeholders 1 to 3.
    statement.bindLong(1 + start,  model.temperature);
    statement.bindStringOrNull(2 + start,  model.favorite);
    statement.bindLong(3 + start,  model.iconId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FavoriteItem model) {
    statement.bindLong(1,  model.temperature);
    statement.bindStringOrNull(2,  model.favorite);
    statement.bindLong(3,  model.iconId);
    // Slot 4 binds the WHERE key from the same field. If a model's temperature is changed, the
    // update targets the row holding the new value and leaves the row for the old value untouched.
    statement.bindLong(4,  model.temperature);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FavoriteItem model) {
    // Deletes whichever row holds this temperature, regardless of its label or icon.
    statement.bindLong(1, model.temperature);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FavoriteItem`(`temperature`,`favorite`,`iconId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FavoriteItem` SET `temperature`=?,`favorite`=?,`iconId`=? WHERE `temperature`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FavoriteItem` WHERE `temperature`=?";
  }

  @Override
  public final String getCreationQuery() {
    // With temperature as PRIMARY KEY, two favorites at 60 share one row key, and exists reports
    // the first as present when asked about the second.
    return "CREATE TABLE IF NOT EXISTS `FavoriteItem`(`temperature` INTEGER, `favorite` TEXT, `iconId` INTEGER, PRIMARY KEY(`temperature`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, FavoriteItem model) {
    // Columns are read by name through the OrDefault getters, so a null value yields a default
    // instead of an exception.
    model.temperature = flowCursor.getIntOrDefault("temperature");
    model.favorite = flowCursor.getStringOrDefault("favorite");
    model.iconId = flowCursor.getLongOrDefault("iconId");
  }

  @Override
  public final boolean exists(FavoriteItem model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(FavoriteItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FavoriteItem model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause holds only temperature, matching the primary key used by update and delete.
    clause.and(TEMPERATURE.eq(model.temperature));
    return clause;
  }
}
