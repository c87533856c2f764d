/*
 * Maps DeviceItem objects to and from the `DeviceItem` SQLite table for DBFlow, with `address` as
 * the primary key. The static properties name the two columns for queries. The SQL strings and
 * bind methods list the columns in the same order, address then deviceName, because statement
 * slots are bound by position. Lookups, updates, deletes and existence checks all key on the
 * address alone.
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
 * DBFlow model adapter for the DeviceItem table.
 */
public final class DeviceItemAdapter extends ModelAdapter<DeviceItem> {
  public static final Property<String> ADDRESS = new Property<String>(DeviceItem.class, "address");

  public static final Property<String> DEVICE_NAME = new Property<String>(DeviceItem.class, "deviceName");

  /**
   * Returned as is by getAllColumnProperties, so every caller shares this one array.
   */
  public static final IProperty[] ALL_COLUMNS = new IProperty[]{ADDRESS,DEVICE_NAME};

  public DeviceItemAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DeviceItem> getModelClass() {
    return DeviceItem.class;
  }

  @Override
  public final String getTableName() {
    return "`DeviceItem`";
  }

  @Override
  public final DeviceItem newInstance() {
    return new DeviceItem();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both `address` and a bare address match the backticked cases below; any
    // other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`address`": {
        return ADDRESS;
      }
      case "`deviceName`": {
        return DEVICE_NAME;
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
  public final void bindToInsertValues(ContentValues contentValues, DeviceItem model) {
    contentValues.put("`address`",  model.address);
    contentValues.put("`deviceName`",  model.deviceName);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DeviceItem model, int start) {
    // start shifts both slots so the pair can follow other bound parameters; with start 0 they
    // fill placeholders 1 and 2.
    statement.bindStringOrNull(1 + start,  model.address);
    statement.bindStringOrNull(2 + start,  model.deviceName);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DeviceItem model) {
    statement.bindStringOrNull(1,  model.address);
    statement.bindStringOrNull(2,  model.deviceName);
    // Slot 3 fills the WHERE clause from the same field, so an update rewrites the row already
    // keyed by this address and never moves it to another key.
    statement.bindStringOrNull(3,  model.address);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DeviceItem model) {
    // Only the key is bound, so deviceName plays no part in which row is deleted.
    statement.bindStringOrNull(1, model.address);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DeviceItem`(`address`,`deviceName`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DeviceItem` SET `address`=?,`deviceName`=? WHERE `address`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DeviceItem` WHERE `address`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The PRIMARY KEY on address allows at most one row per device address.
    return "CREATE TABLE IF NOT EXISTS `DeviceItem`(`address` TEXT, `deviceName` TEXT, PRIMARY KEY(`address`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, DeviceItem model) {
    // Values are read by column name, so the column order of the cursor does not matter.
    model.address = flowCursor.getStringOrDefault("address");
    model.deviceName = flowCursor.getStringOrDefault("deviceName");
  }

  @Override
  public final boolean exists(DeviceItem model, DatabaseWrapper wrapper) {
    // Runs a count query against the given wrapper, filtered by the address clause from
    // getPrimaryConditionClause.
    return SQLite.selectCountOf().from(DeviceItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DeviceItem model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only the address identifies a row, matching the table's primary key.
    clause.and(ADDRESS.eq(model.address));
    return clause;
  }
}
