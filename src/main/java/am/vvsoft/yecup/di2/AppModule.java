/*
 * Holds the application Context and builds the objects that depend on a Context: the notification
 * helper, and the Bluetooth manager and adapter. ContextFactory and NotificationHelperFactory call
 * into it.
 */
package am.vvsoft.yecup.di2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceHolder;

public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public NotificationHelper createNotificationHelper(Context context, DeviceHolder deviceHolder) {
        return new NotificationHelper(context, deviceHolder);
    }

    public BluetoothManager provideBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public BluetoothAdapter provideBluetoothAdapter(BluetoothManager bluetoothManager) {
        // A null manager gives a null adapter instead of throwing.
        if (bluetoothManager != null) {
            return bluetoothManager.getAdapter();
        }
        return null;
    }
}
