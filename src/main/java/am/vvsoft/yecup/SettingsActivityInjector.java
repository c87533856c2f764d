/*
 * Implements Dagger's MembersInjector for SettingsActivity, setting its fields from five providers
 * that the constructor stores and that are read on each injectMembers call. The two base-class
 * fields go through BluetoothPermissionActivityInjector's static methods. The other three go
 * through the static setters here, which assign package-private fields and so need this class in
 * the same package.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;

import android.bluetooth.BluetoothAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivityInjector implements MembersInjector<SettingsActivity> {
  private Provider<NotificationHelper> notificationHelper;

  private Provider<DeviceHolder> connection;

  private Provider<BleScanController> cupWriter;

  private Provider<DeviceStore> deviceStore;

  private Provider<BluetoothAdapter> bluetoothAdapter;

  public SettingsActivityInjector(Provider<NotificationHelper> notificationHelper, Provider<DeviceHolder> connection,
      Provider<BleScanController> cupWriter, Provider<DeviceStore> deviceStore, Provider<BluetoothAdapter> bluetoothAdapter) {
    this.notificationHelper = notificationHelper;
    this.connection = connection;
    this.cupWriter = cupWriter;
    this.deviceStore = deviceStore;
    this.bluetoothAdapter = bluetoothAdapter;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Base-class fields are set before SettingsActivity's own.
    BluetoothPermissionActivityInjector.injectNotificationHelper(instance, notificationHelper.get());
    BluetoothPermissionActivityInjector.injectBluetoothAdapter(instance, bluetoothAdapter.get());
    injectCupWriter(instance, cupWriter.get());
    injectConnection(instance, connection.get());
    injectDeviceStore(instance, deviceStore.get());
  }

  /**
   * Each setter stores its argument as given, with no null check, and can be used alone to set one
   * field.
   */
  public static void injectCupWriter(SettingsActivity instance, BleScanController cupWriter) {
    instance.cupWriter = cupWriter;
  }

  public static void injectConnection(SettingsActivity instance, DeviceHolder connection) {
    instance.connection = connection;
  }

  public static void injectDeviceStore(SettingsActivity instance, DeviceStore deviceStore) {
    instance.deviceStore = deviceStore;
  }
}
