/*
 * In-memory, ordered list of scanned devices keyed by address, holding each address at most once.
 * BleScanController adds and removes entries as scan results arrive. An optional listener is told
 * the position of each addition and removal.
 */
package am.vvsoft.yecup.models;

import am.vvsoft.yecup.models.devices.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
    /**
     * Optional; while it is null, changes are not reported.
     */
    private DeviceListListener listener = null;
    private List<DeviceInfo> devices;

    public DeviceList() {
        devices = new ArrayList<>();
    }

    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when index is at or past the end; a negative index throws.
     */
    public DeviceInfo getDeviceAt(int index) {
        return devices.size() > index ? devices.get(index) : null;
    }

    public DeviceInfo findDevice(String address) {
        DeviceInfo foundDevice = null;

        for (DeviceInfo deviceInfo : devices) {
            if (deviceInfo.address.equals(address)) {
                foundDevice = deviceInfo;
                break;
            }
        }

        return foundDevice;
    }

    public int size() {
        return devices != null ? devices.size() : 0;
    }

    /**
     * Empties the list without telling the listener.
     */
    public void clear() {
        if (devices != null) {
            devices.clear();
        }
    }

    /**
     * A known address is ignored without notice. A new device is appended, so its index is size -
     * 1, e.g. 2 when the list already held A and B.
     */
    public void addDevice(String address) {
        boolean exists = false;
        for (DeviceInfo deviceInfo : devices) {
            if (deviceInfo.address.equals(address)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            devices.add(new DeviceInfo(address));
            if (listener != null) {
                listener.onDeviceAdded(devices.size() - 1);
            }
        }
    }

    public void removeDevice(String address) {
        DeviceInfo deviceToRemove = null;
        for (DeviceInfo deviceInfo : devices) {
            if (deviceInfo.address.equals(address)) {
                deviceToRemove = deviceInfo;
                break;
            }
        }

        if (deviceToRemove != null) {
            // The index is taken before removal, since afterwards indexOf would give -1; removing
            // B from A, B, C reports 1.
            int index = devices.indexOf(deviceToRemove);
            devices.remove(deviceToRemove);
            if (listener != null) {
                listener.onDeviceRemoved(index);
            }
        }

    }

    public interface DeviceListListener {
        void onDeviceAdded(int index);
        void onDeviceRemoved(int index);
    }
}
