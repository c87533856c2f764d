package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceDatabase;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.FavoriteDatabase;

/**
 * Both databases come from shared getInstance accessors, while DeviceList and DeviceHolder are new
 * per call.
 */
public class ModelModule {

    DeviceDatabase provideSettingsStore() {
        return DeviceDatabase.getInstance();
    }

    FavoriteDatabase provideStateStore() {
        return FavoriteDatabase.getInstance();
    }

    DeviceList provideFavorites() {
        return new DeviceList();
    }

    DeviceHolder provideDeviceModel() {
        return new DeviceHolder();
    }
}
