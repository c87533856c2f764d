/*
 * Immutable event that reports a device record was saved, renamed or removed, together with its
 * address and list position.
 */
package am.vvsoft.yecup.events;

public class DeviceRecordEvent {

    public enum DeviceAction {
        DEVICE_SAVED,
        DEVICE_RENAMED,
        DEVICE_REMOVED
    }

    public final DeviceAction action;
    public final String address;
    public final int position;

    public DeviceRecordEvent(DeviceAction action, String address, int position) {
        this.action = action;
        this.address = address;
        this.position = position;
    }
}
