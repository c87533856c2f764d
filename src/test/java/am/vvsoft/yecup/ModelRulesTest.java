/*
 * Unit tests for the three model classes behind the main screen, run without any activity. The
 * accepts helper drives a setter and getter pair and checks that out-of-range values leave the
 * last good value in place. The DeviceState test then checks that the first valid battery status
 * fires a ready ConnectionEvent and how status packets are decoded. The DeviceList test records
 * listener callbacks to check de-duplication and the indexes it reports. The DeviceHolder test
 * registers a subscriber on the default EventBus to check that each characteristic UUID reaches
 * its own status key and setter.
 */
package am.vvsoft.yecup;

import static am.vvsoft.yecup.events.StatusEvent.StatusKey.*;
import static am.vvsoft.yecup.uuids.BleUuids.CharacteristicUuids.*;
import static am.vvsoft.yecup.uuids.BleUuids.SettingsServiceUuids.*;
import static org.junit.Assert.*;

import am.vvsoft.yecup.events.ConnectionEvent;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.devices.DeviceState;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** The rules the main screen rests on: DeviceState, DeviceList, DeviceHolder. */
public class ModelRulesTest extends AppTestCase {

    /** Each good value is kept; each bad one leaves it unchanged. */
    private static void accepts(IntConsumer set, IntSupplier get, int[] good, int... bad) {
        // Every bad value is tried after each good one, so both ends are checked: with good {100,
        // 0} the getter must still read 100 after -1 and 101, and then read 0 after them again.
        for (int value : good) {
            set.accept(value);
            assertEquals(value, get.getAsInt());
            for (int wrong : bad) {
                set.accept(wrong);
                assertEquals(value, get.getAsInt());
            }
        }
    }

    @Test
    public void deviceStateKeepsAcceptedValuesAndParsesStatus() {
        DeviceState state = new DeviceState(MAC);
        // Bounds shown by these calls: both temperatures and the battery level take 0 to 100
        // inclusive, power mode takes 0 and 2 but not 1 or 3, and peltier state takes 1 to 3 but
        // not 0 or 4.
        accepts(state::setTargetTemperature, state::getTargetTemperature, new int[] {100, 0}, -1, 101);
        accepts(state::setWaterTemperature, state::getWaterTemperature, new int[] {100, 0}, -1, 101);
        accepts(state::setBatteryLevel, state::getBatteryLevel, new int[] {100, 0}, -1, 101);
        accepts(state::setPowerMode, state::getPowerMode, new int[] {2, 0}, 1, 3);
        accepts(state::setPeltierState, state::getPeltierState, new int[] {2, 3, 1}, 0, 4);

        // The first valid battery status makes the cup ready, once.
        ConnectionEvent before = new ConnectionEvent(ConnectionEvent.EventType.EVENT_ERROR);
        // A newly built ConnectionEvent is taken here as the current instance, so assertSame shows
        // that status 0, which is not valid, posted nothing in its place.
        state.setBatteryStatus(0);
        assertSame(before, ConnectionEvent.getInstance());
        state.setBatteryStatus(1);
        assertEquals(ConnectionEvent.EventType.EVENT_READY, ConnectionEvent.getInstance().type);
        // A second marker is set once the cup is ready; the later valid statuses 2 and 1 must not
        // replace it, so readiness is signalled on the first valid status only.
        before = new ConnectionEvent(ConnectionEvent.EventType.EVENT_ERROR);
        accepts(state::setBatteryStatus, state::getBatteryStatus, new int[] {2, 1}, 0, 3);
        assertSame(before, ConnectionEvent.getInstance());

        // Byte 3: bit 0 Fahrenheit, bit 1 LED; byte 1: timer in the low nibble; short packets ignored.
        String parsed = "";
        // Traced: {0, 0x2A, 0, 0x02} has bit 0 of byte 3 clear and bit 1 set, and 0x2A has low
        // nibble 0xA = 10; {0, 0x03, 0, 0x01} gives Fahrenheit, LED off and timer 3; the
        // three-byte packet changes nothing, so the third reading repeats the second.
        for (byte[] status : new byte[][] {{0, 0x2A, 0, 0x02}, {0, 0x03, 0, 0x01}, {0, 0x05, 0x02}}) {
            state.parseStatus(status);
            parsed += state.isFahrenheit() + " " + state.isLedOn() + " " + state.getTimer() + ", ";
        }
        assertEquals("false true 10, true false 3, true false 3, ", parsed);
    }

    @Test
    public void deviceListAddsEachAddressOnceAndReportsPositions() {
        DeviceList list = new DeviceList();
        List<String> calls = new ArrayList<>();
        list.setListener(new DeviceList.DeviceListListener() {
            @Override
            public void onDeviceAdded(int index) {
                calls.add("+" + index);
            }

            @Override
            public void onDeviceRemoved(int index) {
                calls.add("-" + index);
            }
        });
        // MAC is added twice, but the second add fires no callback, so "C" is reported at index 2
        // rather than 3.
        for (String mac : new String[] {MAC, "B", MAC, "C"}) {
            list.addDevice(mac);
        }
        list.removeDevice("B");
        // Removing an address that is already gone fires no callback, so only one "-1" appears and
        // "C" moves up to index 1.
        list.removeDevice("B");
        assertEquals(Arrays.asList("+0", "+1", "+2", "-1"), calls);
        assertEquals(2, list.size());
        assertEquals(MAC + "C", list.getDeviceAt(0).address + list.getDeviceAt(1).address);
        // An index past the end returns null instead of throwing.
        assertNull(list.getDeviceAt(2));
    }

    /** Records the status keys posted. */
    public static class Keys {
        /**
         * Keys are kept in arrival order so the test can compare the whole posting sequence.
         */
        final List<StatusEvent.StatusKey> posted = new ArrayList<>();

        @Subscribe
        public void onStatus(StatusEvent event) {
            posted.add(event.status);
        }
    }

    @Test
    public void deviceHolderDispatchesEachCharacteristic() {
        DeviceHolder holder = new DeviceHolder();
        Keys keys = new Keys();
        EventBus.getDefault().register(keys);
        // Sent before any device is set, this value must be dropped: the posted keys start with
        // PELTIER and the target temperature ends at 55, not 50.
        holder.handleCharacteristicChange(new Pair<>(targetTemperatureCharacteristic, new byte[] {50}));
        holder.setDevice(MAC);
        UUID[] uuids = {peltierCharacteristic, powerCharacteristic, targetTemperatureCharacteristic, waterTemperatureCharacteristic,
            settingsCharacteristic, batteryLevelCharacteristic, batteryStatusCharacteristic};
        // values[i] pairs with uuids[i]. The settings packet is four zero bytes, so bit 0 of byte
        // 3 is clear and isFahrenheit reads false.
        byte[][] values = {{3}, {2}, {55}, {44}, {0, 0, 0, 0}, {66}, {1}};
        for (int i = 0; i < 7; i++) {
            holder.handleCharacteristicChange(new Pair<>(uuids[i], values[i]));
        }
        DeviceState state = holder.getDevice();
        assertEquals(Arrays.asList(PELTIER, POWER_MODE, TARGET_TEMP, WATER_TEMP, SETTINGS, BATTERY_LEVEL,
            BATTERY_STATUS), keys.posted);
        assertEquals("3 2 55 44 false 66 1", state.getPeltierState() + " " + state.getPowerMode() + " "
            + state.getTargetTemperature() + " " + state.getWaterTemperature() + " " + state.isFahrenheit() + " "
            + state.getBatteryLevel() + " " + state.getBatteryStatus());

        // The same cup keeps its values; a drop forgets them.
        holder.setDevice(MAC);
        // Setting the same address again keeps the existing DeviceState object rather than
        // building a new one.
        assertSame(state, holder.getDevice());
        // Clearing the current address drops the device, so hasDevice turns false.
        holder.clearDevice(MAC);
        assertFalse(holder.hasDevice());
    }
}
