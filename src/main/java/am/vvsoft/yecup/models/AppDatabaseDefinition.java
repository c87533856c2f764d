/*
 * Registers the model adapters for saved cups and favourites with DBFlow and ties the definition
 * to the AppDatabase class; App hands it to FlowManager.init.
 */
package am.vvsoft.yecup.models;

import am.vvsoft.yecup.models.devices.DeviceItemAdapter;
import am.vvsoft.yecup.models.devices.FavoriteItemAdapter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The app's database (file AppDatabase.db) with the saved cups and the favourites.
 */
public class AppDatabaseDefinition extends DatabaseDefinition {
    public AppDatabaseDefinition() {
        addModelAdapter(new DeviceItemAdapter(this));
        addModelAdapter(new FavoriteItemAdapter(this));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }
}
