/*
 * Names which part of the device status changed. NotificationHelper also uses these keys to track
 * shown alerts and as the tap-intent extra.
 */
package am.vvsoft.yecup.events;

public class StatusEvent {

    public enum StatusKey {
        PELTIER,
        POWER_MODE,
        SETTINGS,
        TEMP_UNIT,
        LED_STATUS,
        TARGET_TEMP,
        WATER_TEMP,
        BATTERY_STATUS,
        BATTERY_LEVEL
    }

    public final StatusKey status;
    public StatusEvent(StatusKey status) {
        this.status = status;
    }
}
