package am.vvsoft.yecup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends AppTestCase {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedCupShowsItsStatus() {
        MainActivity activity = connect();
        waitFor(() -> text(activity, R.id.tvWater).equals("Water 30°"));
        assertEquals("Yecup", text(activity, R.id.tvCupName));
        assertEquals("40°", text(activity, R.id.tvDisplay));
    }
}
