/*
 * Singleton of DBFlow queries over the DeviceItem table, keyed by address. Each method runs a
 * fresh query and keeps no cache, so results reflect the table at call time. getByIndex and
 * indexOfAddress select every row without ordering, so an index means a position in that same
 * unordered result. DeviceStore reports these positions in its events.
 */
package am.vvsoft.yecup.models;

import am.vvsoft.yecup.models.devices.DeviceItem;
import am.vvsoft.yecup.models.devices.DeviceItemAdapter;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class DeviceDatabase {
    private static volatile DeviceDatabase instance = null;

    private DeviceDatabase() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DeviceDatabase getInstance() {
        if (instance == null) {
            synchronized (DeviceDatabase.class) {
                if (instance == null) {
                    instance = new DeviceDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * True if at least one row has this address; duplicate rows still count as saved.
     */
    public boolean isSaved(String deviceAddress) {
        List<DeviceItem> deviceItems = SQLite
            .select()
            .from(DeviceItem.class)
            .where(DeviceItemAdapter.ADDRESS.is(deviceAddress))
            .queryList();

        return deviceItems.size() > 0;
    }

    /**
     * Returns the first matching row, or null when none; with duplicate rows the rest are ignored.
     */
    public DeviceItem findByAddress(String deviceAddress) {
        List<DeviceItem> deviceItems = SQLite
            .select()
            .from(DeviceItem.class)
            .where(DeviceItemAdapter.ADDRESS.is(deviceAddress))
            .queryList();

        return deviceItems.size() == 0 ? null : deviceItems.get(0);
    }

    /**
     * Returns null past the end, e.g. index 3 with 3 rows; index must not be negative, since
     * get(-1) throws.
     */
    public DeviceItem getByIndex(int index) {
        List<DeviceItem> deviceItems = SQLite
            .select()
            .from(DeviceItem.class)
            .queryList();

        return index >= deviceItems.size() ? null : deviceItems.get(index);
    }

    /**
     * Linear scan of all rows in query order, returning the first match's position, or -1 when the
     * table is empty or has no match.
     */
    public int indexOfAddress(String deviceAddress) {
        List<DeviceItem> deviceItems = SQLite
            .select()
            .from(DeviceItem.class)
            .queryList();

        if (deviceItems.size() == 0) {
            return -1;
        }

        for (int i = 0; i < deviceItems.size(); i ++) {
            if (deviceItems.get(i).address.equals(deviceAddress)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rows are looked up first, then deleted one by one inside a single transaction so the deletes
     * commit together; zero matches gives an empty transaction.
     */
    public void deleteByAddress(String deviceAddress) {
        final List<DeviceItem> deviceItems = SQLite
            .select()
            .from(DeviceItem.class)
            .where(DeviceItemAdapter.ADDRESS.is(deviceAddress))
            .queryList();

        timber.log.Timber.d("Removing items");
        //noinspection ConstantConditions
        FlowManager.getDatabase(AppDatabase.class).executeTransaction(wrapper -> {
            for (DeviceItem deviceItem : deviceItems) {
                timber.log.Timber.d("Removing item: " + deviceItem.address);
                deviceItem.delete();
            }
        });
        timber.log.Timber.d("Done removing");
    }

    /**
     * No duplicate check here; DeviceStore.saveDevice checks isSaved before calling it.
     */
    public void insertDevice(String deviceAddress, String deviceNickName) {
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.address = deviceAddress;
        deviceItem.deviceName = deviceNickName;
        deviceItem.save();
    }

    /**
     * Counts by loading every row rather than running a COUNT query.
     */
    public int count() {
        List<DeviceItem> deviceItems = SQLite
            .select()
            .from(DeviceItem.class)
            .queryList();

        return deviceItems.size();
    }
}
