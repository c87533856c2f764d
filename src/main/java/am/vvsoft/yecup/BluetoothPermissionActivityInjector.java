/*
 * Assigns the two package-private fields of BluetoothPermissionActivity. injectMembers pulls a
 * value from each provider on every call, and the static setters let a caller assign a given value
 * directly.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.ble.NotificationHelper;

import android.bluetooth.BluetoothAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothPermissionActivityInjector implements MembersInjector<BluetoothPermissionActivity> {
    /**
     * Kept as given and read on each injectMembers call, not when the injector is built.
     */
    private Provider<NotificationHelper> notificationHelperProvider;
    private Provider<BluetoothAdapter> bluetoothAdapterProvider;

    public BluetoothPermissionActivityInjector(Provider<NotificationHelper> notificationHelperProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
        this.notificationHelperProvider = notificationHelperProvider;
        this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    }

    @Override
    public void injectMembers(BluetoothPermissionActivity instance) {
        // Asks each provider on every injection, notification helper first, then the adapter.
        injectNotificationHelper(instance, notificationHelperProvider.get());
        injectBluetoothAdapter(instance, bluetoothAdapterProvider.get());
    }

    public static void injectNotificationHelper(BluetoothPermissionActivity instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }

    public static void injectBluetoothAdapter(BluetoothPermissionActivity instance, BluetoothAdapter bluetoothAdapter) {
        // May store null; the activity treats a null adapter as a device with no Bluetooth.
        instance.bluetoothAdapter = bluetoothAdapter;
    }
}
