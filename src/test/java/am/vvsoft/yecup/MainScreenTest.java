/*
 * Tests the main screen end to end against the cup of AppTestCase and a second one at MAC2. The
 * tests cover what the launcher opens and which shared objects it receives, and how the scan
 * filters and names cups. They check that a new cup is named and saved before connecting, while a
 * saved one connects at once or by itself after five seconds. They also cover how the live values
 * appear and change, and how losing the cup brings back the scan panel. Saved cups are checked by
 * reading the app's database file directly.
 */
package am.vvsoft.yecup;

import static am.vvsoft.yecup.uuids.BleUuids.CharacteristicUuids.*;
import static am.vvsoft.yecup.uuids.BleUuids.SettingsServiceUuids.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.cup.StandInCup;
import am.vvsoft.yecup.di2.AppComponent;
import am.vvsoft.yecup.logging.ReportingTree;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.storage.FavoriteStore;
import am.vvsoft.yecup.views.BatteryLevelView;
import am.vvsoft.yecup.views.DialView;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.ParcelUuid;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import timber.log.Timber;

/** The main screen (start, scan, connect, auto-connect, live status, disconnect). */
public class MainScreenTest extends AppTestCase {
    private static final String MAC2 = "AA:BB:CC:DD:EE:02";

    private static String text(Object parent, int id) {
        // Accepts a View or the activity, so readouts inside the dial view and on the screen use
        // one helper.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int battery(MainActivity activity) {
        try {
            // level is a private field of BatteryLevelView, read through reflection.
            Field level = BatteryLevelView.class.getDeclaredField("level");
            level.setAccessible(true);
            return level.getInt(activity.findViewById(R.id.vProgress));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The scan list's row at a position, scrolled into view. */
    private static String row(RecyclerView list, int position) {
        // Rows off screen have no holder until they are scrolled to and laid out, hence the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return text(row, R.id.tvName) + " " + text(row, R.id.tvAddress);
    }

    /** The stored cups, "address=name" joined by commas. */
    private String rows() {
        String path = app.getDatabasePath("AppDatabase.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            // group_concat gives NULL over no rows, which ifnull turns into an empty result; one
            // saved cup reads AA:BB:CC:DD:EE:01=Mug.
            return DatabaseUtils.stringForQuery(db,
                "SELECT ifnull(group_concat(address || '=' || deviceName), '') FROM DeviceItem", null);
        }
    }

    @Test
    public void launcherOpensMainScreenOnSharedObjects() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DialActivity_.class.getName(), launch.getComponent().getClassName());
        DialActivity_ activity = Robolectric.buildActivity(DialActivity_.class, launch).setup().get();
        AppComponent c = App.getComponent();
        // Each scoped object from the component is the same instance that was injected into the
        // activity, and the stores are their getInstance() objects.
        assertArrayEquals(new Object[] {c.getDeviceHolder(), c.getDeviceList(), c.getBleScanController(),
            c.getBleClient(), DeviceStore.getInstance(), FavoriteStore.getInstance()}, new Object[] {activity.connection,
            activity.deviceList, activity.cupWriter, activity.bleClient, activity.deviceStore, activity.favoriteStore});
        // No cup is saved yet.
        assertEquals("", rows());
        // indexCount=1 shows the EventBusIndex that App added.
        assertTrue(EventBus.getDefault().toString().startsWith("EventBus[indexCount=1,"));
        assertTrue(Timber.forest().get(0) instanceof ReportingTree);
        assertEquals(View.VISIBLE, shown(activity, R.id.scanView));
        // With no device the readout shows --.
        assertEquals("--", text(activity.findViewById(R.id.dialView), R.id.tvDisplay));
    }

    @Test
    public void scanListsAdvertisingCupsBySavedName() {
        // Saved before the screen starts, so the second cup is listed by its saved name, Tea,
        // while the unsaved first cup shows as Yecup.
        DeviceStore.getInstance().saveDevice(MAC2, "Tea");
        MainActivity activity = startMain().get();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        waitFor(() -> !scanner.getActiveScans().isEmpty());
        // The first filter of the running scan matches the cup's primary service.
        ScanFilter filter = scanner.getActiveScans().get(0).scanFilters().get(0);
        assertEquals(new ParcelUuid(primaryService), filter.getServiceUuid());
        assertEquals(View.VISIBLE, shown(activity, R.id.pbScanIndicator));
        cup.advertise();
        new StandInCup(MAC2).advertise();
        RecyclerView list = activity.findViewById(R.id.rvScanList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // MAC advertised first and sits in row 0.
        assertEquals("Yecup " + MAC, row(list, 0));
        assertEquals("Tea " + MAC2, row(list, 1));
    }

    @Test
    public void tappedNewCupIsNamedSavedAndConnected() {
        DialActivity_ activity = startMain().get();
        cup.advertise();
        tapFirstCup(activity);
        EditText name = latestDialog().findViewById(R.id.etNewDevice);
        assertEquals("Yecup", name.getText().toString());
        // An empty name is refused with a toast; nothing is saved and no connection starts.
        name.setText("");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.empty_device_name), ShadowToast.getTextOfLatestToast());
        assertEquals("", rows());
        assertEquals(View.INVISIBLE, shown(activity, R.id.tvSecondaryStatus));

        tapFirstCup(activity);
        ((EditText) latestDialog().findViewById(R.id.etNewDevice)).setText("Mug");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Only the accepted name is stored.
        assertEquals(MAC + "=Mug", rows());
        // accept lets the pending connection complete.
        cup.accept();
        waitFor(() -> shown(activity, R.id.scanView) == View.GONE);
        assertEquals("Mug", text(activity, R.id.tvCupName));
    }

    @Test
    public void tappedSavedCupConnectsAtOnce() {
        DeviceStore.getInstance().saveDevice(MAC, "Tea");
        DialActivity_ activity = startMain().get();
        cup.advertise();
        tapFirstCup(activity);
        // A saved cup needs no naming dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Connecting to Tea", text(activity, R.id.tvSecondaryStatus));
        cup.accept();
        waitFor(() -> shown(activity, R.id.scanView) == View.GONE);
        assertEquals("Tea", text(activity, R.id.tvCupName));
    }

    @Test
    public void singleSavedCupIsConnectedFiveSecondsLater() {
        DeviceStore.getInstance().saveDevice(MAC, "Tea");
        DialActivity_ activity = startMain().get();
        TestScheduler clock = new TestScheduler();
        // The clock drives only the auto-connect timer, which takes it when the cup is listed;
        // the connection's own timeouts stay on the real (thread-safe) scheduler.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            cup.advertise();
            waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rvScanList)).getChildCount() == 1);
        } finally {
            // Reset in finally, so work after the listing, and later tests, use the real
            // computation scheduler again.
            RxJavaHooks.reset();
        }
        // At 4.9 s nothing has started, and the status is still hidden.
        clock.advanceTimeBy(4900, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, shown(activity, R.id.tvSecondaryStatus));
        // The remaining 100 ms reaches 5 s, and the connection begins.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        assertEquals("Connecting to Tea", text(activity, R.id.tvSecondaryStatus));
        cup.accept();
        waitFor(() -> shown(activity, R.id.scanView) == View.GONE);
        assertEquals("Tea", text(activity, R.id.tvCupName));
    }

    @Test
    public void connectedCupShowsItsLiveStatus() {
        DialActivity_ activity = connect();
        View dial = activity.findViewById(R.id.dialView);
        View favorite = activity.findViewById(R.id.btnFavorite);
        View batteryView = activity.findViewById(R.id.vProgress);
        // The seven values read on connect.
        waitFor(() -> text(dial, R.id.tvWater).equals("Water 30°") && battery(activity) == 80
            && text(dial, R.id.tvPeltier).equals("Heating") && text(dial, R.id.tvDisplay).equals("40°")
            && !App.getComponent().getDeviceHolder().getDevice().isFahrenheit());
        // The default name from connect() is shown.
        assertEquals("Yecup", text(activity, R.id.tvCupName));
        // The cup is not charging on connect, so the charger icon is hidden.
        assertEquals(View.INVISIBLE, shown(activity, R.id.ivCharger));
        assertTrue(dial.isEnabled() && favorite.isEnabled());
        // Cleared so the check below sees a redraw caused by the new battery level.
        shadowOf(batteryView).clearWasInvalidated();

        // The seven subscriptions: the cup notifies (again until the screen follows).
        waitFor(() -> {
            cup.set(peltierCharacteristic, (byte) 3);
            cup.set(waterTemperatureCharacteristic, (byte) 35);
            cup.set(batteryLevelCharacteristic, (byte) 20);
            // A battery status of 1 shows the charger icon.
            cup.set(batteryStatusCharacteristic, (byte) 1);
            // A four-byte settings packet; this one turns on Fahrenheit, as the condition below
            // checks.
            cup.set(settingsCharacteristic, (byte) 0, (byte) 0, (byte) 0, (byte) 1);
            cup.set(targetTemperatureCharacteristic, (byte) 50);
            // A power value of 0 means off, which greys the dial and the favourite button.
            cup.set(powerCharacteristic, (byte) 0);
            return text(dial, R.id.tvPeltier).equals("Cooling") && battery(activity) == 20
                && shadowOf(batteryView).wasInvalidated()
                && shown(activity, R.id.ivCharger) == View.VISIBLE
                && App.getComponent().getDeviceHolder().getDevice().isFahrenheit()
                && ((DialView) dial.findViewById(R.id.dial)).getValue() == 50f
                && !dial.isEnabled() && !favorite.isEnabled();
        });
        // Powered off, the readout follows the water.
        assertEquals("35°", text(dial, R.id.tvDisplay));
        // The water line follows too, from 30 to 35.
        assertEquals("Water 35°", text(dial, R.id.tvWater));
    }

    @Test
    public void droppedCupBringsBackTheScanPanel() {
        DialActivity_ activity = connect();
        assertEquals("Yecup", text(activity, R.id.tvCupName));
        // The cup ends the connection from its side.
        cup.drop();
        waitFor(() -> shown(activity, R.id.scanView) == View.VISIBLE);
        // The cup name is cleared along with the connection.
        assertEquals("", text(activity, R.id.tvCupName));
    }
}
