/*
 * Robolectric tests for the notifications raised while the main screen is away. Two routes feed
 * the notification service. In the full route, pausing the main activity starts BleEventService_
 * with a "subscribe" extra, and the cup's characteristics change over a connection. In the short
 * route, the service is started directly and values are pushed into the app's shared DeviceHolder
 * through send. The tests read posted notifications back from the shadow NotificationManager and
 * check their titles, the screen they open, that each shows once until the main screen resumes,
 * and the battery and peltier thresholds.
 */
package am.vvsoft.yecup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.services.BleEventService_;
import am.vvsoft.yecup.uuids.BleUuids.CharacteristicUuids;
import am.vvsoft.yecup.uuids.BleUuids.SettingsServiceUuids;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationsTest extends AppTestCase {
    private ActivityController<DialActivity_> main;
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow's size counts the notifications still shown, which is why cancelAll brings it
     * back to zero in the once-only test.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Override
    protected ActivityController<DialActivity_> startMain() {
        // The controller is kept so tests can pause and resume the main screen after starting it.
        return main = super.startMain();
    }

    private static void startService(Intent intent) {
        // create followed by startCommand hands the intent to onStartCommand as a real start
        // would, with flags 0 and start id 1.
        Robolectric.buildService(BleEventService_.class, intent).create().startCommand(0, 1);
    }

    /** The cup's value as the connection hands it to the shared device state. */
    private static void send(UUID uuid, int value) {
        // Skips the Bluetooth link: the holder dispatches the byte as it would a notified
        // characteristic, and the tests assert right after send without waiting.
        App.getComponent().getDeviceHolder().handleCharacteristicChange(Pair.create(uuid, new byte[] {(byte) value}));
    }

    private void subscribedWithDevice() {
        // The service subscribes before the device is set, so every value sent afterwards lands on
        // a device it already listens to.
        startService(new Intent(app, BleEventService_.class).putExtra("data", "subscribe"));
        App.getComponent().getDeviceHolder().setDevice(MAC);
    }

    @Test
    public void leavingMainScreenSubscribesUnlessTurnedOff() {
        startMain();
        // Pausing is what starts the subscribe request; the test reads the started intent back
        // from the shadow application instead of running the service.
        main.pause();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleEventService_.class.getName(), started.getComponent().getClassName());
        assertEquals("subscribe", started.getStringExtra("data"));

        // commit rather than apply, so the preference is written before the next pause reads it.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("notifications", false).commit();
        main.resume().pause();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lowBatteryAndDrinkNotifyAndOpenMainScreen() {
        connect();
        main.pause();
        startService(shadowOf(app).getNextStartedService());
        // Level 14 is under 15, and peltier state 1 counts as off. Both values reach the service
        // through the connection.
        cup.set(SettingsServiceUuids.batteryLevelCharacteristic, (byte) 14);
        cup.set(CharacteristicUuids.peltierCharacteristic, (byte) 1);
        // These values cross the connection asynchronously, so the test polls for both
        // notifications instead of asserting at once.
        waitFor(() -> notifications.size() == 2);

        Notification battery = notifications.getNotification(0);
        Notification drink = notifications.getNotification(1);
        assertEquals(app.getString(R.string.notification_battery_title), battery.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_drink_title), drink.extras.getCharSequence(Notification.EXTRA_TITLE));
        for (Notification notification : new Notification[] {battery, drink}) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(DialActivity_.class.getName(), opens.getComponent().getClassName());
        }
        // The drink notification's intent carries the PELTIER status key under
        // yecup_notification_message_id.
        assertEquals(StatusEvent.StatusKey.PELTIER,
                shadowOf(drink.contentIntent).getSavedIntent().getSerializableExtra("yecup_notification_message_id"));
    }

    @Test
    public void eachNotificationShowsOnceUntilAppResumes() {
        subscribedWithDevice();
        send(SettingsServiceUuids.batteryLevelCharacteristic, 14);
        // Status 2 counts as discharging, so with level 14 it posts the battery notification;
        // peltier 1 then posts the drink notification.
        send(SettingsServiceUuids.batteryStatusCharacteristic, 2);
        send(CharacteristicUuids.peltierCharacteristic, 1);
        assertEquals(2, notifications.size());

        // Cancelling empties the shadow's count, so the zero below means nothing new was posted,
        // even for the lower level 13.
        manager.cancelAll();
        send(SettingsServiceUuids.batteryLevelCharacteristic, 13);
        send(CharacteristicUuids.peltierCharacteristic, 1);
        assertEquals(0, notifications.size());

        // Resuming the main screen re-arms both notifications, so the same events notify again.
        startMain();
        send(SettingsServiceUuids.batteryLevelCharacteristic, 12);
        send(CharacteristicUuids.peltierCharacteristic, 1);
        assertEquals(2, notifications.size());
    }

    @Test
    public void onlyDischargingBelow15AndPeltierOffNotify() {
        subscribedWithDevice();
        // Level 15 is not below the limit, status 1 is not discharging, and peltier 2 and 3 are
        // not off, so none of these notify.
        send(SettingsServiceUuids.batteryLevelCharacteristic, 15);
        send(SettingsServiceUuids.batteryStatusCharacteristic, 2);
        send(SettingsServiceUuids.batteryStatusCharacteristic, 1);
        send(SettingsServiceUuids.batteryLevelCharacteristic, 14);
        send(CharacteristicUuids.peltierCharacteristic, 2);
        send(CharacteristicUuids.peltierCharacteristic, 3);
        assertEquals(0, notifications.size());

        // Switching back to discharging while the level is already 14 posts the battery
        // notification alone, even though the level arrived before the status.
        send(SettingsServiceUuids.batteryStatusCharacteristic, 2);
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.notification_battery_title),
                notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
