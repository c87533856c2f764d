/*
 * Base for the app tests under Robolectric. Before each test the shadow device gets its
 * permissions, Bluetooth and location; after each test the static state that Robolectric would
 * keep is cleared. Helpers wait on conditions, click dialog buttons, start the main screen and
 * drive a full connect to the cup built for each test with MAC.
 */
package am.vvsoft.yecup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.vvsoft.yecup.cup.StandInCup;
import am.vvsoft.yecup.events.ConnectionEvent;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import timber.log.Timber;

/**
 * The app on a device that is ready (permissions granted, Bluetooth and location on), with a
 * stand-in cup that is not yet advertising.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String MAC = "AA:BB:CC:DD:EE:01";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final StandInCup cup = new StandInCup(MAC);

    @Before
    public void readyDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
        BluetoothAdapter.getDefaultAdapter().enable();
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        // The GPS and network providers are switched on besides the location setting, so the app
        // finds location available whichever it checks.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Robolectric keeps static fields from test to test, where a real process starts afresh. Values
     * still on their way from the cup are let through first, so none posts after the reset.
     */
    @After
    public void resetProcess() throws Exception {
        // A condition that never holds makes waitFor a fixed 300 ms pause.
        StandInCup.waitFor(() -> false, 300);
        // App.onCreate installs a new default bus in each test, and installDefaultEventBus refuses
        // while one exists.
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(ConnectionEvent.class, "instance");
        // Without this, the trees planted by every onCreate pile up in Timber's forest.
        Timber.uprootAll();
    }

    /**
     * Sets a static field to null through reflection, even when it is private.
     */
    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Gives the condition up to 5000 ms and fails the test if it never held.
        assertTrue(StandInCup.waitFor(condition, 5000));
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // A short pause, so work posted by the click can run before the next step.
        StandInCup.waitFor(() -> false, 100);
    }

    protected ActivityController<DialActivity_> startMain() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and usable.
        return Robolectric.buildActivity(DialActivity_.class).setup();
    }

    /** Taps the first cup in the scan list once it shows; the cup keeps advertising, as a real one does. */
    protected void tapFirstCup(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvScanList);
        waitFor(() -> {
            // Advertising on every check keeps new scan results coming until the row appears.
            cup.advertise();
            return list.getChildCount() > 0;
        });
        list.getChildAt(0).performClick();
        StandInCup.waitFor(() -> false, 100);
    }

    /** Starts the main screen, names and saves the advertising cup, and waits until it is ready. */
    protected DialActivity_ connect() {
        DialActivity_ activity = startMain().get();
        tapFirstCup(activity);
        // Accepts the naming dialog with its default name, Yecup.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        cup.accept();
        // The scan panel goes away once the connection is up.
        waitFor(() -> activity.findViewById(R.id.scanView).getVisibility() == View.GONE);
        return activity;
    }
}
