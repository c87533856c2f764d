/*
 * Keeps the state of the one device currently connected and turns incoming characteristic values
 * into updates on it. BleScanController calls setDevice and clearDevice from connection state
 * changes, and handleCharacteristicChange for each read or notification. Each update is followed
 * by a StatusEvent on the default EventBus naming the field that changed, so listeners read the
 * new value through getDevice. Writers lock on the class object and readers rely on the volatile
 * field.
 */
package am.vvsoft.yecup.models;

import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.models.devices.DeviceState;
import am.vvsoft.yecup.uuids.BleUuids;

import android.util.Pair;

import java.util.Arrays;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class DeviceHolder {
    /**
     * Null while no device is held.
     */
    private volatile DeviceState device = null;

    public boolean hasDevice() {
        return device != null;
    }

    public DeviceState getDevice() {
        return device;
    }

    /**
     * The state is only replaced when the address differs, so a repeated CONNECTED for the same
     * address keeps the values already gathered.
     */
    public void setDevice(String address) {
        synchronized(DeviceHolder.class) {
            if (device == null || !device.getAddress().equals(address)) {
                device = new DeviceState(address);
            }
        }
    }

    public boolean isConnectedTo(String address) {
        return device != null && device.getAddress().equals(address);
    }

    /**
     * The held device is cleared whatever address is passed.
     */
    public void clearDevice(String address) {
        synchronized(DeviceHolder.class) {
            device = null;
        }
    }

    public void handleCharacteristicChange(Pair<UUID, byte[]> characteristicResult) {
        // Values arriving while no device is held are dropped; one read of the field, so a
        // clearDevice on another thread cannot empty it halfway.
        DeviceState device = this.device;
        if (device != null) {
            timber.log.Timber.i("data changed %s/%s", characteristicResult.first.toString(), Arrays.toString(characteristicResult.second));
            // Single-byte values take byte 0 masked with 0xFF, so a raw byte -56 (0xC8) becomes
            // 200 instead of a negative int. UUIDs that match no branch are only logged.
            if (characteristicResult.first.equals(BleUuids.CharacteristicUuids.peltierCharacteristic)) {
                device.setPeltierState(characteristicResult.second[0] & 0xFF);

                // The event is posted after the setter, so a listener reading the device sees the
                // new value.
                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.PELTIER));
            } else if (characteristicResult.first.equals(BleUuids.CharacteristicUuids.powerCharacteristic)) {
                device.setPowerMode(characteristicResult.second[0] & 0xFF);

                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.POWER_MODE));
            } else if (characteristicResult.first.equals(BleUuids.CharacteristicUuids.targetTemperatureCharacteristic)) {
                device.setTargetTemperature(characteristicResult.second[0] & 0xFF);

                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.TARGET_TEMP));
            } else if (characteristicResult.first.equals(BleUuids.CharacteristicUuids.waterTemperatureCharacteristic)) {
                device.setWaterTemperature(characteristicResult.second[0] & 0xFF);

                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.WATER_TEMP));
            } else if (characteristicResult.first.equals(BleUuids.CharacteristicUuids.settingsCharacteristic)) {
                // The settings characteristic hands the whole array to parseStatus rather than a
                // single byte.
                device.parseStatus(characteristicResult.second);

                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.SETTINGS));
            } else if (characteristicResult.first.equals(BleUuids.SettingsServiceUuids.batteryLevelCharacteristic)) {
                device.setBatteryLevel(characteristicResult.second[0] & 0xFF);

                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.BATTERY_LEVEL));
            } else if (characteristicResult.first.equals(BleUuids.SettingsServiceUuids.batteryStatusCharacteristic)) {
                device.setBatteryStatus(characteristicResult.second[0] & 0xFF);

                EventBus.getDefault().post(new StatusEvent(StatusEvent.StatusKey.BATTERY_STATUS));
            }
        }
    }
}
