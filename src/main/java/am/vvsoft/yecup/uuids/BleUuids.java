package am.vvsoft.yecup.uuids;

import java.util.UUID;

/**
 * UUIDs of the cup's services and characteristics. The cup's real UUIDs are in none of the
 * sources: these are distinct placeholders, which the stand-in cup advertises too.
 */
public final class BleUuids {

    public static final class CharacteristicUuids {
        public static final UUID primaryService = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
        // peltier state
        public static final UUID primaryCharacteristic = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
        // water temperature
        public static final UUID secondaryCharacteristic = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
        // target temperature
        public static final UUID thirdCharacteristic = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
        // power mode
        public static final UUID fourthCharacteristic = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
        // status packet; unit and LED are written here
        public static final UUID fifthCharacteristic = UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");
    }

    public static final class SettingsServiceUuids {
        // battery level
        public static final UUID settingsReadCharacteristic = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
        // battery status
        public static final UUID settingsWriteCharacteristic = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    }
}
