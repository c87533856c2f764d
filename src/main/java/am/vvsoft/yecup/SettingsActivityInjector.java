package am.vvsoft.yecup;

import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;

import android.bluetooth.BluetoothAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for SettingsActivity. Fills base-class fields first, then the three own fields,
 * with one provider call each.
 */
public final class SettingsActivityInjector implements MembersInjector<SettingsActivity> {
  private Provider<NotificationHelper> bleSession;

  private Provider<DeviceHolder> connection;

  private Provider<BleScanController> cupWriter;

  private Provider<DeviceStore> deviceStore;

  private Provider<BluetoothAdapter> bluetoothAdapter;

  public SettingsActivityInjector(Provider<NotificationHelper> bleSession, Provider<DeviceHolder> connection,
      Provider<BleScanController> cupWriter, Provider<DeviceStore> deviceStore, Provider<BluetoothAdapter> bluetoothAdapter) {
    this.bleSession = bleSession;
    this.connection = connection;
    this.cupWriter = cupWriter;
    this.deviceStore = deviceStore;
    this.bluetoothAdapter = bluetoothAdapter;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    BluetoothPermissionActivityInjector.injectPresenter(instance, bleSession.get());
    BluetoothPermissionActivityInjector.injectBluetoothAdapter(instance, bluetoothAdapter.get());
    injectCupWriter2(instance, cupWriter.get());
    injectConnection2(instance, connection.get());
    injectDeviceStore2(instance, deviceStore.get());
  }

  /**
   * These setters write the package-private fields directly, which is why those fields cannot be
   * private.
   */
  public static void injectCupWriter2(SettingsActivity instance, BleScanController cupWriter2) {
    instance.cupWriter2 = cupWriter2;
  }

  public static void injectConnection2(SettingsActivity instance, DeviceHolder connection2) {
    instance.connection2 = connection2;
  }

  public static void injectDeviceStore2(SettingsActivity instance, DeviceStore deviceStore2) {
    instance.deviceStore2 = deviceStore2;
  }
}
