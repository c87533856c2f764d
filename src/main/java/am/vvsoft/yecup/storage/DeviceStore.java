/*
 * Singleton over DeviceDatabase that checks the table before each change and announces the change
 * afterwards. Saving, renaming and removing each update the table, then post a DeviceRecordEvent
 * on the default EventBus. The event carries the address and the row's position in the database's
 * unordered full-table order. Removing the device that DeviceHolder currently holds also
 * disconnects it through BleScanController. The database comes from the app component at the first
 * getInstance.
 */
package am.vvsoft.yecup.storage;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.DeviceRecordEvent;
import am.vvsoft.yecup.models.DeviceDatabase;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.devices.DeviceItem;

import org.greenrobot.eventbus.EventBus;

public class DeviceStore {
    private DeviceDatabase deviceDatabase;

    public static volatile DeviceStore instance = null;

    private DeviceStore() {
        deviceDatabase = App.getComponent().getDeviceDatabase();
    }

    /**
     * Double-checked locking on a volatile field, as in the database classes.
     */
    public static DeviceStore getInstance() {
        if (instance == null) {
            synchronized (DeviceStore.class) {
                if (instance == null) {
                    instance = new DeviceStore();
                }
            }
        }
        return instance;
    }

    public boolean isDeviceSaved(String deviceAddress) {
        return deviceDatabase.isSaved(deviceAddress);
    }

    public int getDeviceCount() {
        return deviceDatabase.count();
    }

    /**
     * Does nothing when the address is already stored. The index is read after the insert, so the
     * event carries the new row's position.
     */
    public void saveDevice(String deviceAddress, String deviceNickName) {
        if (!deviceDatabase.isSaved(deviceAddress)) {
            deviceDatabase.insertDevice(deviceAddress, deviceNickName);

            EventBus.getDefault().post(new DeviceRecordEvent(DeviceRecordEvent.DeviceAction.DEVICE_SAVED, deviceAddress, deviceDatabase.indexOfAddress(deviceAddress)));
            timber.log.Timber.d("Device Saved: %s/%s", deviceAddress, deviceNickName);
        }
    }

    public boolean renameDevice(String deviceAddress, String deviceNickName) {
        DeviceItem deviceItem = deviceDatabase.findByAddress(deviceAddress);
        // Example: with Cup stored, renaming to Cup gives false with no write or event. A missing
        // record gives true, and insertDevice creates it.
        boolean needsUpdate = deviceItem == null || !deviceItem.deviceName.equals(deviceNickName);

        if (needsUpdate) {
            deviceDatabase.insertDevice(deviceAddress, deviceNickName);
            EventBus.getDefault().post(new DeviceRecordEvent(DeviceRecordEvent.DeviceAction.DEVICE_RENAMED, deviceAddress, deviceDatabase.indexOfAddress(deviceAddress)));
            timber.log.Timber.d("Device Renamed: %s/%s", deviceAddress, deviceNickName);
        }

        // True exactly when a write and an event happened.
        return needsUpdate;
    }

    public void removeDevice(String deviceAddress) {
        if (deviceDatabase.isSaved(deviceAddress)) {
            // Read before deleting, because indexOfAddress returns -1 once the row is gone.
            int deviceIndex = deviceDatabase.indexOfAddress(deviceAddress);

            deviceDatabase.deleteByAddress(deviceAddress);

            EventBus.getDefault().post(new DeviceRecordEvent(DeviceRecordEvent.DeviceAction.DEVICE_REMOVED, deviceAddress, deviceIndex));

            DeviceHolder deviceHolder = App.getComponent().getDeviceHolder();
            // Disconnects only when the held device is the one just removed.
            if (deviceHolder != null && deviceHolder.hasDevice() && deviceHolder.getDevice().getAddress().equals(deviceAddress)) {
                App.getComponent().getBleScanController().disconnect();
            }

            timber.log.Timber.d("Device Removed: %s", deviceAddress);
        }
    }

    public DeviceItem getDeviceRecord(String deviceAddress) {
        return deviceDatabase.findByAddress(deviceAddress);
    }

    public DeviceItem getDeviceRecordAt(int index) {
        return deviceDatabase.getByIndex(index);
    }
}
