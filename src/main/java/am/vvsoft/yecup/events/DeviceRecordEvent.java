package am.vvsoft.yecup.events;

public class DeviceRecordEvent {

    public enum DeviceAction {
        DEVICE_SAVED,
        DEVICE_RENAMED,
        DEVICE_REMOVED
    }

    public final DeviceAction action;
    public final String deviceName;
    public final int deviceId;

    /**
     * Plain value holder; all three fields are final and set only here.
     */
    public DeviceRecordEvent(DeviceAction action, String deviceName, int deviceId) {
        this.action = action;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }
}
