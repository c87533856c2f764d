/*
 * Robolectric tests for the checks the main screen makes before it scans: a Bluetooth adapter, the
 * coarse location permission, Bluetooth switched on and location switched on. The ready path waits
 * for a BLE scan callback to be registered with no dialog shown. Each failing check is driven
 * through its dialog or through a refused system request. assertAlertCloses then checks that the
 * final alert's negative button finishes the activity. refuse plays a cancelled activity result
 * followed by pause and resume, and then waits for the next dialog.
 */
package am.vvsoft.yecup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class ReadinessTest extends AppTestCase {

    private static String message(AlertDialog dialog) {
        // AlertDialog puts its message text in the view android.R.id.message, so the body is read
        // from there.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The shown alert carries the message; its button closes the screen. */
    private void assertAlertCloses(Activity activity, int message) {
        AlertDialog alert = latestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(message), message(alert));
        // Checked before the click, so the finishing seen afterwards is the button's doing.
        assertFalse(activity.isFinishing());
        click(alert, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /** Plays the user refusing what the screen started for a result, then coming back to it. */
    private static void refuse(ActivityController<DialActivity_> controller, String action) {
        // The dialog shown before refusing is remembered so the wait below can tell when a
        // different one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(action, request.getAction());
        // RESULT_CANCELED with no data is how the activity sees a user backing out of the system
        // prompt.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
    }

    @Test
    public void readyDeviceStartsScan() {
        startMain();
        // Scanning starts asynchronously, so the test polls the shadow scanner until a scan
        // callback is registered.
        waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void locationByGpsAloneIsOn() {
        // Only the network provider is turned off; the scan still starts, so GPS alone counts as
        // location on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        readyDeviceStartsScan();
    }

    @Test
    public void noAdapterAlertsAndCloses() {
        // With no adapter, the alert shown first is the final one; no permission or enable request
        // comes before it.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        DialActivity_ activity = startMain().get();
        assertAlertCloses(activity, R.string.permission_request_no_bt_adapter);
    }

    @Test
    public void refusedPermissionsAlertAndClose() {
        // With coarse location denied, the screen first explains, and its positive button then
        // requests the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DialActivity_ activity = startMain().get();
        AlertDialog info = latestDialog();
        assertEquals(app.getString(R.string.permission_request_message), message(info));
        click(info, AlertDialog.BUTTON_POSITIVE);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The denial is delivered by hand because Robolectric never answers a permission request
        // itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The failure alert replaces the explanation dialog, so the test waits for a different
        // dialog before asserting on it.
        waitFor(() -> latestDialog() != info);
        assertAlertCloses(activity, R.string.permission_request_failed);
    }

    @Test
    public void cancelledExplanationStillRequestsPermissions() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DialActivity_ activity = startMain().get();
        // Dismissing the explanation without choosing, for example with back, still leads to the
        // permission request.
        latestDialog().cancel();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
    }

    @Test
    public void bluetoothLeftOffAlertsAndCloses() {
        // With the adapter disabled, the screen asks to enable Bluetooth through
        // ACTION_REQUEST_ENABLE, and refuse then declines that request.
        BluetoothAdapter.getDefaultAdapter().disable();
        ActivityController<DialActivity_> controller = startMain();
        refuse(controller, BluetoothAdapter.ACTION_REQUEST_ENABLE);
        assertAlertCloses(controller.get(), R.string.permission_request_bt_rejected);
    }

    @Test
    public void locationLeftOffAlertsAndCloses() {
        ShadowLocationManager providers = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are off here, unlike in locationByGpsAloneIsOn, so location counts as
        // off.
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<DialActivity_> controller = startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog location = latestDialog();
        // The location dialog uses a custom view. Its text sits in the first child of the first
        // child of R.id.custom and must hold exactly one link.
        ViewGroup custom = location.findViewById(R.id.custom);
        Spanned text = (Spanned) ((TextView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).getText();
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        // The positive button asks for the system location settings, and refuse declines them.
        click(location, AlertDialog.BUTTON_POSITIVE);
        refuse(controller, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        assertAlertCloses(controller.get(), R.string.permission_request_location_rejected);
    }
}
