/*
 * Builds every provider once, in the constructor, and hands them on: activities and the service
 * get their fields filled by per-type MembersInjectors, while views and adapters pull single
 * objects through the getters. DeviceHolder, DeviceList, the RxBleClient, BleScanController and
 * NotificationHelper are wrapped with ScopedProvider.scoped so that consumers share them; the
 * databases, both stores and the Bluetooth adapter are unscoped and go back to their factory or
 * module on every get(). The injectors capture the providers, so they are created last.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.BluetoothPermissionActivity;
import am.vvsoft.yecup.BluetoothPermissionActivityInjector;
import am.vvsoft.yecup.MainActivity;
import am.vvsoft.yecup.MainActivityInjector;
import am.vvsoft.yecup.SettingsActivity;
import am.vvsoft.yecup.SettingsActivityInjector;
import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceDatabase;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.FavoriteDatabase;
import am.vvsoft.yecup.services.BleEventService;
import am.vvsoft.yecup.services.BleEventServiceMembersInjector;
import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.storage.FavoriteStore;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.di.ScopedProvider;

import com.polidea.rxandroidble.RxBleClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Object graph of the app, built from the four modules through their factories. The factories build
 * a new object on every call, so what the screens, stores and service must share is scoped.
 */
@SuppressWarnings("unchecked")
public final class AppComponent {
    /**
     * Kept as fields because the getters serve them after construction; the store, helper and
     * adapter providers are needed only by the injectors and stay local.
     */
    private final Provider<DeviceHolder> deviceHolderProvider;
    private final Provider<DeviceList> deviceListProvider;
    private final Provider<RxBleClient> rxBleClientProvider;
    private final Provider<BleScanController> bleScanControllerProvider;
    private final Provider<DeviceDatabase> deviceDatabaseProvider;
    private final Provider<FavoriteDatabase> favoriteDatabaseProvider;

    private final MembersInjector<BluetoothPermissionActivity> bluetoothPermissionActivityInjector;
    private final MembersInjector<MainActivity> mainActivityInjector;
    private final MembersInjector<SettingsActivity> settingsActivityInjector;
    private final MembersInjector<BleEventService> bleEventServiceInjector;

    public AppComponent(AppModule appModule, ModelModule modelModule, GattModule gattModule, RxBleModule rxBleModule) {
        // The AppModule holds the Application, and the RxBleClient and NotificationHelper
        // factories take this context as a provider rather than a value.
        Provider<Context> contextProvider = ContextFactory.create(appModule);
        deviceHolderProvider = ScopedProvider.scoped(DeviceModelFactory.create(modelModule));
        // Built by FavoritesFactory from the ModelModule; this is the DeviceList that
        // getDeviceList returns and MainActivity receives.
        deviceListProvider = ScopedProvider.scoped(FavoritesFactory.create(modelModule));
        rxBleClientProvider = ScopedProvider.scoped(RxBleClientFactory.create(rxBleModule, contextProvider));
        bleScanControllerProvider = ScopedProvider.scoped(GattHelperFactory.create(gattModule));
        deviceDatabaseProvider = new SettingsStoreFactory(modelModule);
        favoriteDatabaseProvider = new StateStoreFactory(modelModule);
        Provider<DeviceStore> deviceStoreProvider = new GattCacheFactory(gattModule);
        Provider<FavoriteStore> favoriteStoreProvider = new CharacteristicCacheFactory(gattModule);
        // Takes deviceHolderProvider, so it has to be created after that provider.
        Provider<NotificationHelper> notificationHelperProvider = ScopedProvider.scoped(
                NotificationHelperFactory.create(appModule, contextProvider, deviceHolderProvider));
        // Each get() asks the module for a BluetoothManager from the context and then for the
        // adapter from it; nothing is cached.
        Provider<BluetoothAdapter> bluetoothAdapterProvider =
                () -> appModule.provideBluetoothAdapter(appModule.provideBluetoothManager(contextProvider.get()));

        // Each injector gets only the providers its target's fields need; BleEventService needs
        // just the notification helper.
        bluetoothPermissionActivityInjector = new BluetoothPermissionActivityInjector(notificationHelperProvider, bluetoothAdapterProvider);
        mainActivityInjector = new MainActivityInjector(notificationHelperProvider, bluetoothAdapterProvider, deviceStoreProvider,
                bleScanControllerProvider, favoriteStoreProvider, deviceListProvider, deviceHolderProvider, rxBleClientProvider);
        settingsActivityInjector = new SettingsActivityInjector(notificationHelperProvider, deviceHolderProvider,
                bleScanControllerProvider, deviceStoreProvider, bluetoothAdapterProvider);
        bleEventServiceInjector = new BleEventServiceMembersInjector(notificationHelperProvider);
    }

    public void inject(BluetoothPermissionActivity activity) {
        bluetoothPermissionActivityInjector.injectMembers(activity);
    }

    public void inject(MainActivity activity) {
        mainActivityInjector.injectMembers(activity);
    }

    public void inject(SettingsActivity activity) {
        settingsActivityInjector.injectMembers(activity);
    }

    public void inject(BleEventService service) {
        bleEventServiceInjector.injectMembers(service);
    }

    /**
     * getBleClient, getDeviceList, getDeviceHolder and getBleScanController return the scoped
     * instances that MainScreenTest compares with the activity's injected fields.
     */
    public RxBleClient getBleClient() {
        return rxBleClientProvider.get();
    }

    public DeviceList getDeviceList() {
        return deviceListProvider.get();
    }

    public DeviceHolder getDeviceHolder() {
        return deviceHolderProvider.get();
    }

    /**
     * Unscoped, so each call goes back to the factory.
     */
    public DeviceDatabase getDeviceDatabase() {
        return deviceDatabaseProvider.get();
    }

    public FavoriteDatabase getFavoriteDatabase() {
        return favoriteDatabaseProvider.get();
    }

    public BleScanController getBleScanController() {
        return bleScanControllerProvider.get();
    }
}
