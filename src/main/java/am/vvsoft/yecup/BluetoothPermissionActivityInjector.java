package am.vvsoft.yecup;

import am.vvsoft.yecup.ble.NotificationHelper;

import android.bluetooth.BluetoothAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets package-private fields directly, so it has to stay in this package.
 */
public final class BluetoothPermissionActivityInjector implements MembersInjector<BluetoothPermissionActivity> {
    private Provider<NotificationHelper> presenterProvider;
    private Provider<BluetoothAdapter> bluetoothAdapterProvider;

    public BluetoothPermissionActivityInjector(Provider<NotificationHelper> presenterProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
        this.presenterProvider = presenterProvider;
        this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    }

    @Override
    public void injectMembers(BluetoothPermissionActivity instance) {
        // Asks each provider on every injection, presenter first, then the adapter.
        injectPresenter(instance, presenterProvider.get());
        injectBluetoothAdapter(instance, bluetoothAdapterProvider.get());
    }

    /**
     * Static setters let a single field be set without the providers.
     */
    public static void injectPresenter(BluetoothPermissionActivity instance, NotificationHelper presenter) {
        instance.presenter = presenter;
    }

    public static void injectBluetoothAdapter(BluetoothPermissionActivity instance, BluetoothAdapter bluetoothAdapter) {
        instance.bluetoothAdapter = bluetoothAdapter;
    }
}
