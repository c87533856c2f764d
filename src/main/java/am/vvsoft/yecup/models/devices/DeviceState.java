/*
 * Holds the last known readings of one device, keyed by its address, and accepts them from raw
 * status bytes and from individual setters. Each setter checks its value against a fixed set or
 * range, logs the outcome, and leaves the stored value untouched when the input is rejected. The
 * first accepted battery status also posts a ready connection event on the default EventBus.
 */
package am.vvsoft.yecup.models.devices;

import am.vvsoft.yecup.events.ConnectionEvent;

import core.logging.Log;

import org.greenrobot.eventbus.EventBus;

public class DeviceState {

    public DeviceState(String address) {
        this.address = address;
        // Both start at -1, outside the 0 to 3 that parseStatus can store, until a status is
        // parsed.
        mode       = -1;
        prevMode   = -1;
        fahrenheit = true;
        ledOn      = true;
        timer      = 0;
        targetTemperature   = 0;
        waterTemperature    = 0;
        batteryLevel        = 0;
        batteryStatus       = 0;
        powerMode           = 0;
        // Peltier starts at 1, the state setPeltierState logs as OFF. Battery status 0 means no
        // status received yet, which setBatteryStatus depends on.
        peltierState        = 1;
    }

    // Byte 3 holds the unit (bit 0) and LED (bit 1) flags, byte 1 the timer in its low nibble.
    public void parseStatus(byte[] data) {
        // Shorter arrays are ignored without logging, leaving every field as it was.
        if(data.length >= 4) {
            // Bits 5 and 6 of byte 0. Masking after the signed shift keeps the result in 0 to 3
            // even for negative bytes: 0xE0 (-32) >> 5 is -1, and -1 & 0x03 gives 3.
            mode = (data[0] >> 5) & 0x03;
            fahrenheit = ((data[3] & 0x01) != 0);
            ledOn = ((data[3] & 0x02) != 0);
            // Upper bits are dropped; for example, 0x2A gives a timer of 10.
            timer = (data[1] & 0x0F);
            Log.info("Temp Unit: %s", (fahrenheit ? "F" : "C"));
            Log.info("LED: %s", (ledOn ? "On" : "Off"));
        }
    }

    public void setTargetTemperature(int temperature) {
        // The range is 0 to 100 inclusive; out-of-range values are only logged.
        if(temperature >= 0 && temperature <= 100) {
            if(targetTemperature != temperature) {
                targetTemperature = temperature;
            }
            Log.info("Target Temperature: %d", targetTemperature);
        }
        else {
            Log.warn("Target temperature out of range: %d", temperature);
        }
    }

    public void setWaterTemperature(int temperature) {
        if(temperature >= 0 && temperature <= 100) {
            waterTemperature = temperature;
            Log.info("Water Temperature: %d", waterTemperature);
        }
        else {
            Log.warn("Water temperature out of range: %d", temperature);
        }
    }

    public void setPowerMode(int mode) {
        // Only 0 and 2 are accepted, logged as Off and On; 1 and every other value are rejected.
        if(mode == 2 || mode == 0) {
            if(powerMode != mode) {
                powerMode = mode;
            }
            Log.info("Power mode: %s", (mode == 2 ? "On" : "Off"));
        }
        else {
            Log.warn("invalid power mode value: %d", mode);
        }
    }

    public void setPeltierState(int state) {
        // Accepted states 1, 3 and 2 are logged as OFF, COOLING and HEATING. The checks are
        // exclusive, so exactly one label is appended.
        if(state == 1 || state == 3 || state == 2) {
            peltierState = state;
            String s = "Peltier Status: ";
            s += (peltierState == 1 ? "OFF " : "");
            s += (peltierState == 3 ? "COOLING " : "");
            s += (peltierState == 2 ? "HEATING " : "");
            Log.info(s);
        }
        else {
            Log.warn("Unknown peltier state: %s", String.valueOf(state));
        }
    }

    public void setBatteryLevel(int level) {
        if(level >= 0 && level <= 100) {
            batteryLevel = level;
            Log.info("Battery Level: %d", batteryLevel);
        }
        else {
            Log.warn("Battery level out of range: %d", level);
        }
    }

    public void setBatteryStatus(int state) {
        if(state == 1 || state == 2) {
            // batteryStatus is 0 only from the constructor, and this method stores only 1 or 2.
            // The ready event is therefore posted once per instance, on the first valid status.
            if(batteryStatus == 0) {
                EventBus.getDefault().post(
                        new ConnectionEvent(ConnectionEvent.EventType.EVENT_READY));
            }
            batteryStatus = state;
            Log.info("Battery Status: %s", (batteryStatus == 1 ? "Charging" : "Discharging"));
        }
        else {
            Log.warn("invalid battery status value: %d", state);
        }
    }

    public String getAddress() {
        return address;
    }

    public boolean isFahrenheit() {
        return this.fahrenheit;
    }

    public boolean isLedOn() {
        return this.ledOn;
    }

    public int getTimer() {
        return this.timer;
    }

    public int getTargetTemperature() {
        return this.targetTemperature;
    }

    public int getWaterTemperature() {
        return this.waterTemperature;
    }

    public int getPowerMode() {
        return this.powerMode;
    }

    public int getPeltierState() {
        return this.peltierState;
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    public int getBatteryStatus() {
        return this.batteryStatus;
    }

    private final String address;

    private int  mode;
    private int  prevMode;
    private boolean fahrenheit;
    private boolean ledOn;
    private int     timer;
    private int     targetTemperature;
    private int     waterTemperature;
    private int     batteryLevel;
    private int     batteryStatus;
    private int     powerMode;
    private int     peltierState;
}
