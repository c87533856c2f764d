/*
 * Groups the UUIDs the app matches against: the cup's primary service with its control and readout
 * characteristics, and the two battery characteristics.
 */
package am.vvsoft.yecup.uuids;

import java.util.UUID;

/**
 * UUIDs of the cup's services and characteristics. The cup's real UUIDs are in none of the
 * sources: these are distinct placeholders, which the stand-in cup advertises too.
 */
public final class BleUuids {

    public static final class CharacteristicUuids {
        /**
         * The scan filter matches on this service, as MainScreenTest checks.
         */
        public static final UUID primaryService = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
        public static final UUID peltierCharacteristic = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
        public static final UUID waterTemperatureCharacteristic = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
        /**
         * Written as one byte holding the target, for example 25 after a drag to the dial's left
         * edge.
         */
        public static final UUID targetTemperatureCharacteristic = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
        /**
         * Written as one byte: 0x00 switches the cup off and 0x02 back on, as ControlsTest sees.
         */
        public static final UUID powerCharacteristic = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
        // status packet; unit and LED are written here
        public static final UUID settingsCharacteristic = UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");
    }

    public static final class SettingsServiceUuids {
        public static final UUID batteryLevelCharacteristic = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
        public static final UUID batteryStatusCharacteristic = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    }
}
