/*
 * Robolectric tests for the settings, help and saved-cups screens reached from the main screen.
 * Each spinner or switch change must appear as a one-byte command in what the cup was written, and
 * for units and LED also in the cup's status bytes. A refused write must show a toast and close
 * the screen without crashing. The SpinnerAsAndroid shadow matters because the unit writes come
 * from the spinner's selection listener. swipe feeds a row real touch events so the list's swipe
 * handling opens the rename or delete dialog. The last test also holds RxJava scheduled actions
 * back to check that a late disconnect of the old cup leaves a new connection working.
 */
package am.vvsoft.yecup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;
import static org.robolectric.util.reflector.Reflector.reflector;

import am.vvsoft.yecup.cup.StandInCup;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.uuids.BleUuids.CharacteristicUuids;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/** Robolectric's spinner shadow calls the listener on every setSelection, even unchanged. */
@Config(shadows = SettingsTest.SpinnerAsAndroid.class)
public class SettingsTest extends AppTestCase {
    /** As Android: the listener hears a changed selection after layout. */
    @Implements(AbsSpinner.class)
    public static class SpinnerAsAndroid extends ShadowAbsSpinner {
        /**
         * Robolectric injects the framework spinner that this shadow wraps.
         */
        @RealObject AbsSpinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            // With @Direct, reflector calls AbsSpinner's own setSelection instead of coming back
            // into this shadow, which would recurse.
            reflector(Direct.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Direct {
            /**
             * The fully qualified annotation name avoids a clash with the enclosing Direct
             * interface.
             */
            @org.robolectric.util.reflector.Direct
            void setSelection(int position);
        }
    }

    /**
     * Units and LED share the settings characteristic: written(STATUS)[0] holds the command byte,
     * and value(STATUS)[3] holds the resulting flags.
     */
    private static final UUID STATUS = CharacteristicUuids.settingsCharacteristic;
    private static final String OTHER = "AA:BB:CC:DD:EE:02";

    /**
     * Clicks the view, checks which activity it asked for, and builds that activity from the same
     * intent so its extras carry over.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        clickOn(from.findViewById(id));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    /** A finger drags the row sideways by dx and lets go; the clock runs the swipe animation. */
    private static void swipe(Activity activity, View row, float dx) {
        Rect seen = new Rect();
        row.getGlobalVisibleRect(seen);
        long down = SystemClock.uptimeMillis();
        // Twelve events 100 ms apart: a down at the centre, moves stepping dx/10 each with i
        // capped at 10, and an up at the full offset. For dx 700 the moves go 70, 140, up to 700
        // px right.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 100, action,
                seen.exactCenterX() + dx * Math.min(i, 10) / 10, seen.exactCenterY(), 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advances the main looper's clock by 2 s so the swipe's settle animation, and any dialog
        // it opens, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void settingsWriteToTheCup() {
        DialActivity_ main = connect();
        SettingsActivity_ settings = open(main, R.id.ivSettings, SettingsActivity_.class);
        Spinner units = settings.findViewById(R.id.spTempUnits);
        // The test waits for the first write to the settings characteristic before checking that
        // the units spinner starts at position 1.
        waitFor(() -> cup.written(STATUS) != null);
        assertEquals(1, units.getSelectedItemPosition());
        units.setSelection(0);
        // Position 0 sends command 0x02 and sets bit 0 of byte 3, the Fahrenheit bit; position 1
        // sends 0x01 and clears it again.
        waitFor(() -> cup.written(STATUS)[0] == 0x02 && (cup.value(STATUS)[3] & 0x01) == 1);
        units.setSelection(1);
        waitFor(() -> cup.written(STATUS)[0] == 0x01 && (cup.value(STATUS)[3] & 0x01) == 0);

        View led = settings.findViewById(R.id.swLEDIndication);
        clickOn(led);
        // The first toggle sends 0x04 and clears LED bit 1, so the LED started on; the second
        // toggle sends 0x03.
        waitFor(() -> cup.written(STATUS)[0] == 0x04 && (cup.value(STATUS)[3] & 0x02) == 0);
        clickOn(led);
        waitFor(() -> cup.written(STATUS)[0] == 0x03);

        clickOn(settings.findViewById(R.id.swAppNotifications));
        // The notifications switch writes nothing to the cup; it turns off the "notifications"
        // preference that the notification tests read.
        assertFalse(settings.getSharedPreferences("default", Activity.MODE_PRIVATE).getBoolean("notifications", true));

        // the cup refuses the next write: a toast, no crash
        shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0))
            .setWriteCharacteristicResult(1);
        // The default handler is swapped for one that records, so an exception thrown off the test
        // thread ends in crash and fails the null check. The old handler goes back in finally
        // whatever happens.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            clickOn(led);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The failure toast names the cup's address.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(MAC));
            // the failed write lets the cup go, and the disconnect closes the screen
            waitFor(settings::isFinishing);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void helpOpensFromMainAndSettings() {
        DialActivity_ main = startMain().get();
        HelpActivity_ help = open(main, R.id.tvTroubleshoot, HelpActivity_.class);
        String text = text(help, R.id.tvHelp);
        // The help text is shown as rendered markup: it starts with its first heading and keeps no
        // tags.
        assertTrue(text.startsWith("Finding your cup\n"));
        assertFalse(text.contains("<"));
        // Help must also open from the settings screen's help button.
        open(open(main, R.id.ivSettings, SettingsActivity_.class), R.id.ibHelp, HelpActivity_.class);
    }

    @Test
    public void withoutCupControlsAreDisabledAndBackCloses() {
        // Settings is opened directly here, with no cup connected in this test.
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        for (int id : new int[] {R.id.spTempUnits, R.id.swLEDIndication, R.id.swAppNotifications}) {
            assertFalse(settings.findViewById(id).isEnabled());
        }
        Toolbar bar = settings.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The toolbar's back arrow is found as an ImageButton child and clicked; that must
            // finish the screen.
            if (bar.getChildAt(i) instanceof ImageButton) {
                clickOn(bar.getChildAt(i)); // the back arrow
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void savedCupsRenameConnectAndDelete() {
        DialActivity_ main = connect();
        DeviceStore.getInstance().saveDevice(OTHER, "Other");
        SettingsActivity_ settings = open(main, R.id.ivSettings, SettingsActivity_.class);
        RecyclerView list = settings.findViewById(R.id.rvKnownDevices);
        waitFor(() -> list.getChildCount() == 2);
        // A swipe right by 70% of the width opens the rename dialog, filled with the row's current
        // name. The swipe left further down opens the delete confirmation instead.
        swipe(settings, list.getChildAt(1), list.getWidth() * 0.7f);
        EditText text = latestDialog().findViewById(R.id.etNewDevice);
        assertEquals("Other", text.getText().toString());
        text.setText("");
        // An empty name is refused with a toast, and the row keeps its old name.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Other", name(list, 1));
        swipe(settings, list.getChildAt(1), list.getWidth() * 0.7f);
        ((EditText) latestDialog().findViewById(R.id.etNewDevice)).setText("Desk");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> name(list, 1).equals("Desk"));

        // tapping another cup connects to it and closes the screen; the first cup's disconnect
        // lands after the tap, as from a slow radio, and leaves the new connection alone
        CompletableFuture<Void> tapped = new CompletableFuture<>();
        // RxJava actions scheduled during the click wait on tapped, which finally completes only
        // after performClick returns, so the old cup's disconnect runs after the tap.
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            tapped.join();
            action.call();
        });
        try {
            list.getChildAt(1).performClick();
        } finally {
            tapped.complete(null);
            // reset restores the default hooks so later scheduling runs normally.
            RxJavaHooks.reset();
        }
        assertTrue(settings.isFinishing());
        // A StandInCup for OTHER accepts the new connection; the main screen must then show the
        // new name "Desk" and hide its scan view.
        StandInCup other = new StandInCup(OTHER);
        other.accept();
        waitFor(() -> text(main, R.id.tvCupName).equals("Desk") && !main.findViewById(R.id.scanView).isShown());
        clickOn(main.findViewById(R.id.btnPower));
        // A power write reaching the new cup shows that the late disconnect left this connection
        // working.
        waitFor(() -> other.written(CharacteristicUuids.powerCharacteristic) != null);

        // deleting the current cup disconnects it, which closes the screen
        SettingsActivity_ again = open(main, R.id.ivSettings, SettingsActivity_.class);
        RecyclerView cups = again.findViewById(R.id.rvKnownDevices);
        waitFor(() -> cups.getChildCount() == 2);
        // A negative dx swipes left, which asks to delete row 1, the cup now connected.
        swipe(again, cups.getChildAt(1), -cups.getWidth() * 0.7f);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Only "Yecup" stays in the list. The deletion disconnects the cup, which finishes
        // settings and brings back the main screen's scan view.
        waitFor(() -> cups.getChildCount() == 1 && name(cups, 0).equals("Yecup"));
        waitFor(again::isFinishing);
        waitFor(() -> main.findViewById(R.id.scanView).isShown());
    }
}
