/*
 * Drives the connected main screen by touch and clicks and checks what the cup receives: the
 * target from a dial drag, the power byte from the power button, and the rules for saving,
 * selecting and removing favourites. Each test starts from connect(), after which the cup's target
 * is 40 and its water 30.
 */
package am.vvsoft.yecup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowView.clickOn;

import am.vvsoft.yecup.cup.StandInCup;
import am.vvsoft.yecup.uuids.BleUuids.CharacteristicUuids;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

public class ControlsTest extends AppTestCase {
    private static final UUID TARGET = CharacteristicUuids.targetTemperatureCharacteristic;
    private static final UUID POWER = CharacteristicUuids.powerCharacteristic;

    /**
     * Text of the central readout, for example 40° for a target of 40.
     */
    private static String display(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvDisplay)).getText().toString();
    }

    /**
     * Dispatched through the activity, so the event is routed by window coordinates to whatever
     * view lies there; it is recycled after dispatch.
     */
    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dial's colour is sampled from its drawn bitmap
    public void draggingTheOrbWritesTheTarget() throws Exception {
        DialActivity_ activity = connect();
        waitFor(() -> display(activity).equals("40°"));
        TextView readout = activity.findViewById(R.id.tvDisplay);
        // Kept to show that the colour changes once the target moves.
        int colorAt40 = readout.getCurrentTextColor();
        View dial = activity.findViewById(R.id.dial);
        int[] at = new int[2];
        // Window coordinates of the dial's corner, added to the dial-local points below.
        dial.getLocationInWindow(at);
        // the orb is drawn at the thumb position: the user puts a finger there
        Field thumb = dial.getClass().getDeclaredField("thumbPosition");
        thumb.setAccessible(true);
        // thumbPosition is in the dial's own coordinates.
        PointF orb = (PointF) thumb.get(dial);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + orb.x, at[1] + orb.y);
        // to the left of the centre: a quarter of the 0..100 range
        touch(activity, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + dial.getHeight() / 2f);
        touch(activity, MotionEvent.ACTION_UP, at[0] + 5, at[1] + dial.getHeight() / 2f);
        // Waits for the write, which the connection delivers after the touch returns.
        waitFor(() -> cup.written(TARGET) != null);
        assertArrayEquals(new byte[] {25}, cup.written(TARGET));
        // the readout takes the dial's colour under the orb
        assertNotEquals(colorAt40, readout.getCurrentTextColor());
    }

    @Test
    public void powerButtonTogglesTheCup() {
        DialActivity_ activity = connect();
        View power = activity.findViewById(R.id.btnPower);
        clickOn(power);
        // 0x00 is the off byte the button writes while the cup is on.
        waitFor(() -> cup.written(POWER) != null && cup.written(POWER)[0] == 0x00);
        // the cup's answer: controls greyed, the readout shows the water
        waitFor(() -> display(activity).equals("30°"));
        // While off, the dial takes no input.
        assertFalse(activity.findViewById(R.id.dial).isEnabled());
        clickOn(power);
        // The second click writes 0x02, the on byte.
        waitFor(() -> cup.written(POWER)[0] == 0x02);
        waitFor(() -> display(activity).equals("40°") && activity.findViewById(R.id.dial).isEnabled());
    }

    @Test
    public void favouritesSaveSelectAndRemove() {
        DialActivity_ activity = connect();
        RecyclerView list = activity.findViewById(R.id.rvFavorites);
        // Saves the current target, 40, as the only favourite.
        clickOn(activity.findViewById(R.id.btnFavorite));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("40°", ((TextView) list.getChildAt(0)).getText().toString());

        // The cup changes its own target to 55 and turns off, so the screen disables the dial.
        cup.set(TARGET, (byte) 55);
        cup.set(POWER, (byte) 0x00);
        waitFor(() -> !activity.findViewById(R.id.dial).isEnabled());
        // while the cup is off the favourites are not editable
        View row = list.getChildAt(0);
        row.performClick();
        row.performLongClick();
        StandInCup.waitFor(() -> false, 200);
        assertNull(cup.written(TARGET));
        assertEquals(1, list.getChildCount());

        cup.set(POWER, (byte) 0x02);
        waitFor(() -> activity.findViewById(R.id.dial).isEnabled());
        row = list.getChildAt(0);
        // Selecting the favourite writes 40 and moves the readout back from 55.
        row.performClick();
        waitFor(() -> display(activity).equals("40°"));
        assertArrayEquals(new byte[] {40}, cup.written(TARGET));
        // with the cup gone a tap fails in no handler
        cup.drop();
        // The scan panel showing means the connection is gone.
        waitFor(() -> activity.findViewById(R.id.scanView).isShown());
        row.performClick();
        StandInCup.waitFor(() -> false, 100);
        // A tap with no cup must not make EventBus log an error from a subscriber.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        // Removal works without a cup: the long press empties the list.
        row.performLongClick();
        waitFor(() -> list.getChildCount() == 0);
    }
}
