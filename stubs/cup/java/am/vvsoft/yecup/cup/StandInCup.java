// Stand-in for the physical Bluetooth LE cup, which is not here; used by the README's start command and the tests.
package am.vvsoft.yecup.cup;

import static org.robolectric.Shadows.shadowOf;

import am.vvsoft.yecup.uuids.BleUuids;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for the physical Bluetooth LE cup, which is not here; used by the README's start command
 * and by the tests. Built on Robolectric's Bluetooth shadows, it advertises the primary service under
 * a MAC address, accepts the app's connection, answers reads and notifications of the seven
 * characteristics, applies the app's writes as the cup does and notifies the new values.
 */
public class StandInCup {
    /** The settings service holding battery level and status (a placeholder UUID like BleUuids). */
    public static final UUID settingsService = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    private static final UUID clientConfig = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final BluetoothGattService primary = new BluetoothGattService(
        BleUuids.CharacteristicUuids.primaryService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService settings = new BluetoothGattService(
        settingsService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Map<UUID, byte[]> written = new ConcurrentHashMap<>();
    // Status packet: byte 0 mode bits, byte 1 timer (low nibble), byte 3 bit 0 Fahrenheit, bit 1 LED.
    private final byte[] status = {0, 0, 0, 0x02};
    private volatile BluetoothGatt gatt;
    private int served;

    public StandInCup(String mac) {
        this.mac = mac;
        add(primary, BleUuids.CharacteristicUuids.peltierCharacteristic, 2);
        add(primary, BleUuids.CharacteristicUuids.waterTemperatureCharacteristic, 30);
        add(primary, BleUuids.CharacteristicUuids.targetTemperatureCharacteristic, 40);
        add(primary, BleUuids.CharacteristicUuids.powerCharacteristic, 0x02);
        add(primary, BleUuids.CharacteristicUuids.settingsCharacteristic, status);
        add(settings, BleUuids.SettingsServiceUuids.batteryLevelCharacteristic, 80);
        add(settings, BleUuids.SettingsServiceUuids.batteryStatusCharacteristic, 2);
    }

    private static void add(BluetoothGattService service, UUID uuid, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        add(service, uuid, bytes);
    }

    private static void add(BluetoothGattService service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(clientConfig,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        characteristic.setValue(value.clone());
        service.addCharacteristic(characteristic);
    }

    /**
     * Shows the cup to every running scan and to scans started later. Bluetooth must be on (the
     * adapter has no LE scanner before).
     */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), advertisingRecord(), -50,
            SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    // Flags, then a complete list of 128-bit service UUIDs (type 0x07, little endian).
    private static ScanRecord advertisingRecord() {
        UUID uuid = BleUuids.CharacteristicUuids.primaryService;
        ByteBuffer bytes = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
        bytes.put(new byte[] {2, 0x01, 0x06, 17, 0x07});
        bytes.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            return (ScanRecord) parse.invoke(null, (Object) bytes.array());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (up to 10 s) for the app to connect, then serves the connection. */
    public void accept() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (!waitFor(() -> gatts.size() > served, 10000)) {
            throw new IllegalStateException("no connection to " + mac);
        }
        served = gatts.size();
        BluetoothGatt newGatt = gatts.get(served - 1);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : new BluetoothGattService[] {primary, settings}) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(characteristic);
            }
        }
        shadow.setGattCallback(new Cup(shadow.getGattCallback()));
        gatt = newGatt;
        shadow.notifyConnection(mac);
    }

    /** Sets a characteristic's value and notifies it to the connected app. */
    public void set(UUID uuid, byte... value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        characteristic.setValue(value.clone());
        BluetoothGatt current = gatt;
        if (current != null && shadowOf(current).isConnected()) {
            shadowOf(current).getGattCallback().onCharacteristicChanged(current, characteristic);
        }
    }

    /** The cup's current value of a characteristic. */
    public byte[] value(UUID uuid) {
        return characteristic(uuid).getValue().clone();
    }

    /** What the app last wrote to a characteristic, or null. */
    public byte[] written(UUID uuid) {
        return written.get(uuid);
    }

    /** Drops the connection, as a cup going out of range. */
    public void drop() {
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            shadowOf(current).notifyDisconnection(mac);
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = primary.getCharacteristic(uuid);
        return characteristic != null ? characteristic : settings.getCharacteristic(uuid);
    }

    // Applies a write as the cup does and notifies the resulting value.
    private void apply(UUID uuid, byte[] value) {
        written.put(uuid, value);
        if (uuid.equals(BleUuids.CharacteristicUuids.settingsCharacteristic) && value.length > 0) {
            synchronized (status) {
                switch (value[0]) {
                    case 0x01: status[3] &= ~0x01; break;
                    case 0x02: status[3] |= 0x01; break;
                    case 0x03: status[3] |= 0x02; break;
                    case 0x04: status[3] &= ~0x02; break;
                    default: break;
                }
                set(uuid, status);
            }
        } else if (uuid.equals(BleUuids.CharacteristicUuids.targetTemperatureCharacteristic)
            || uuid.equals(BleUuids.CharacteristicUuids.powerCharacteristic)) {
            set(uuid, value);
        }
    }

    /**
     * Loops the main looper and a short sleep until the condition holds or ms pass; rxandroidble
     * works on its own threads and EventBus MAIN delivery needs the main looper. Call on the main
     * (test) thread.
     */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Sits between the gatt and the app's callback: the shadow reports a write by calling
     * onCharacteristicWrite (it has no other hook), so the cup applies the write there.
     */
    private class Cup extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Cup(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            apply(c.getUuid(), value);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
