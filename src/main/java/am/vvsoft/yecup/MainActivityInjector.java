/*
 * Implements Dagger's MembersInjector to set MainActivity's injected fields from eight providers.
 * The constructor only stores the providers, and each injectMembers call takes one value from
 * every provider. The first two values go to BluetoothPermissionActivity's fields through its
 * injector's static methods, and the other six go through the static setters here. The setters
 * assign package-private fields directly, so this class has to stay in MainActivity's package.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.storage.FavoriteStore;

import android.bluetooth.BluetoothAdapter;

import com.polidea.rxandroidble.RxBleClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityInjector implements MembersInjector<MainActivity> {
  private Provider<NotificationHelper> notificationHelperProvider;

  private Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private Provider<DeviceStore> deviceStoreProvider;

  private Provider<BleScanController> cupWriterProvider;

  private Provider<FavoriteStore> favoriteStoreProvider;

  private Provider<DeviceList> deviceListProvider;

  private Provider<DeviceHolder> connectionProvider;

  private Provider<RxBleClient> bleClientProvider;

  /**
   * Keeps the providers without calling them, so nothing is created until injectMembers runs.
   */
  public MainActivityInjector(Provider<NotificationHelper> notificationHelperProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<DeviceStore> deviceStoreProvider, Provider<BleScanController> cupWriterProvider, Provider<FavoriteStore> favoriteStoreProvider,
      Provider<DeviceList> deviceListProvider, Provider<DeviceHolder> connectionProvider, Provider<RxBleClient> bleClientProvider) {
    this.notificationHelperProvider = notificationHelperProvider;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.deviceStoreProvider = deviceStoreProvider;
    this.cupWriterProvider = cupWriterProvider;
    this.favoriteStoreProvider = favoriteStoreProvider;
    this.deviceListProvider = deviceListProvider;
    this.connectionProvider = connectionProvider;
    this.bleClientProvider = bleClientProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Base-class fields are filled before MainActivity's own, in the same order as the constructor
    // parameters.
    BluetoothPermissionActivityInjector.injectNotificationHelper(instance, notificationHelperProvider.get());
    BluetoothPermissionActivityInjector.injectBluetoothAdapter(instance, bluetoothAdapterProvider.get());
    injectDeviceStore(instance, deviceStoreProvider.get());
    injectCupWriter(instance, cupWriterProvider.get());
    injectFavoriteStore(instance, favoriteStoreProvider.get());
    injectDeviceList(instance, deviceListProvider.get());
    injectConnection(instance, connectionProvider.get());
    injectBleClient(instance, bleClientProvider.get());
  }

  /**
   * Each static setter assigns one field with no check, so a null value is stored as is. The
   * setters can also be called alone to set a single field.
   */
  public static void injectDeviceStore(MainActivity instance, DeviceStore deviceStore) {
    instance.deviceStore = deviceStore;
  }

  public static void injectCupWriter(MainActivity instance, BleScanController cupWriter) {
    instance.cupWriter = cupWriter;
  }

  public static void injectFavoriteStore(MainActivity instance, FavoriteStore favoriteStore) {
    instance.favoriteStore = favoriteStore;
  }

  public static void injectDeviceList(MainActivity instance, DeviceList deviceList) {
    instance.deviceList = deviceList;
  }

  public static void injectConnection(MainActivity instance, DeviceHolder connection) {
    instance.connection = connection;
  }

  public static void injectBleClient(MainActivity instance, RxBleClient bleClient) {
    instance.bleClient = bleClient;
  }
}
