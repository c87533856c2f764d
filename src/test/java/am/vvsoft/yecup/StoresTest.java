/*
 * Checks that DeviceStore and FavoriteStore write, rename and delete rows in the app database and
 * post one EventBus event per real change, carrying the list position of the affected row. Before
 * each test the class registers itself on the default EventBus and records every DeviceRecordEvent
 * and FavoriteEvent as a line of text. Each test then compares that event log, and the table
 * contents read back through SQLite, with the expected order.
 */
package am.vvsoft.yecup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import am.vvsoft.yecup.events.DeviceRecordEvent;
import am.vvsoft.yecup.events.FavoriteEvent;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.storage.FavoriteStore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

/** The stores' events tell the lists which row changed. */
public class StoresTest extends AppTestCase {
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void on(DeviceRecordEvent event) {
        // Each event becomes "action address position", so the first save in the device test
        // records "DEVICE_SAVED A 0".
        events.add(event.action + " " + event.address + " " + event.position);
    }

    @Subscribe
    public void on(FavoriteEvent event) {
        events.add(event.action + " " + event.temperature + " " + event.position);
    }

    private List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // The file is opened read-only and directly, so the assertions see what the store actually
        // wrote, not its in-memory state.
        String path = app.getDatabasePath("AppDatabase.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            while (cursor.moveToNext()) {
                // Only the first two columns are compared.
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void deviceStoreSavesRenamesAndRemovesByPosition() {
        DeviceStore store = DeviceStore.getInstance();
        store.saveDevice("A", "Kitchen");
        store.saveDevice("B", "Desk");
        // A second save of a known address keeps the "Kitchen" row and posts no event, as both
        // later assertions require.
        store.saveDevice("A", "Again");
        // Renaming to the current name must report false and post nothing.
        assertFalse(store.renameDevice("A", "Kitchen"));
        assertTrue(store.renameDevice("A", "Office"));
        assertEquals(asList("A Office", "B Desk"), rows("DeviceItem"));
        store.removeDevice("A");
        // Removing an address that is already gone posts no second event.
        store.removeDevice("A");
        // B was saved second, so it sits at position 1; A, first, is renamed and removed at
        // position 0.
        assertEquals(asList("DEVICE_SAVED A 0", "DEVICE_SAVED B 1", "DEVICE_RENAMED A 0", "DEVICE_REMOVED A 0"), events);
        assertEquals(asList("B Desk"), rows("DeviceItem"));
    }

    @Test
    public void favoriteStoreSavesAndRemovesByPosition() {
        FavoriteStore store = FavoriteStore.getInstance();
        store.saveFavorite(40);
        store.saveFavorite(55);
        store.saveFavorite(40);
        assertEquals(asList("40 ", "55 "), rows("FavoriteItem"));
        store.removeFavorite(55);
        // The second removal of 55 finds nothing and must post no event.
        store.removeFavorite(55);
        store.removeFavorite(40);
        // 55 is removed while 40 is still at 0, so it reports position 1; then 40 leaves from
        // position 0.
        assertEquals(asList("FAVORITE_SAVED 40 0", "FAVORITE_SAVED 55 1", "FAVORITE_REMOVED 55 1",
                "FAVORITE_REMOVED 40 0"), events);
        assertEquals(asList(), rows("FavoriteItem"));
    }
}
