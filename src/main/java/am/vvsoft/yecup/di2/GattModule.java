/*
 * Supplies the storage objects used by the factories in this package. The two stores come from
 * their getInstance singletons, while each scan controller is newly built.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.storage.FavoriteStore;

public class GattModule {

    DeviceStore provideDeviceStore() {
        return DeviceStore.getInstance();
    }

    FavoriteStore provideFavoriteStore() {
        return FavoriteStore.getInstance();
    }

    BleScanController provideBleScanController() {
        return new BleScanController();
    }
}
