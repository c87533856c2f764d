/*
 * Supplies model objects for the factories in this package. The two databases come from their
 * getInstance singletons, while each call for a device list or device holder creates a new one.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceDatabase;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.FavoriteDatabase;

public class ModelModule {

    DeviceDatabase provideDeviceDatabase() {
        return DeviceDatabase.getInstance();
    }

    FavoriteDatabase provideFavoriteDatabase() {
        return FavoriteDatabase.getInstance();
    }

    DeviceList provideDeviceList() {
        return new DeviceList();
    }

    DeviceHolder provideDeviceModel() {
        return new DeviceHolder();
    }
}
