package am.vvsoft.yecup.models;

import am.vvsoft.yecup.models.devices.FavoriteItem;
import am.vvsoft.yecup.models.devices.FavoriteItemAdapter;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.List;

/**
 * Same pattern as DeviceDatabase, keyed by temperature; positions are indices in the unfiltered
 * select.
 */
public class FavoriteDatabase {
    private static volatile FavoriteDatabase instance = null;

    private FavoriteDatabase() {

    }

    public static FavoriteDatabase getInstance() {
        if (instance == null) {
            synchronized (FavoriteDatabase.class) {
                if (instance == null) {
                    instance = new FavoriteDatabase();
                }
            }
        }
        return instance;
    }

    public boolean isFavorite(int temperature) {
        List<FavoriteItem> favoriteItems = SQLite
            .select()
            .from(FavoriteItem.class)
            .where(FavoriteItemAdapter.TEMPERATURE.is(temperature))
            .queryList();

        // Any number of matching rows counts as a favorite.
        return favoriteItems.size() > 0;
    }

    public void removeFavorite(int favoriteTemperature) {
        final List<FavoriteItem> favoriteItems = SQLite
            .select()
            .from(FavoriteItem.class)
            .where(FavoriteItemAdapter.TEMPERATURE.is(favoriteTemperature))
            .queryList();

        timber.log.Timber.d("Removing items(2)");
        //noinspection ConstantConditions
        FlowManager.getDatabase(AppDatabase.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper wrapper) {
                for (FavoriteItem favoriteItem : favoriteItems) {
                    timber.log.Timber.d("Removing item(2): %d", favoriteItem.temperature);
                    favoriteItem.delete();
                }
            }
        });
        timber.log.Timber.d("Done removing(2)");
    }

    /**
     * No duplicate check here; FavoriteStore checks isFavorite first.
     */
    public void insertFavorite(int favoriteTemperature, String favoriteAlias, long iconId) {
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.temperature = favoriteTemperature;
        favoriteItem.favorite = favoriteAlias;
        favoriteItem.iconId = iconId;
        favoriteItem.save();
    }

    public int count() {
        List<FavoriteItem> favoriteItems = SQLite
            .select()
            .from(FavoriteItem.class)
            .queryList();

        return favoriteItems.size();
    }

    public int indexOfFavorite(int favoriteTemperature) {
        List<FavoriteItem> favoriteItems = SQLite
            .select()
            .from(FavoriteItem.class)
            .queryList();

        for (int i = 0; i < favoriteItems.size(); i ++) {
            FavoriteItem favoriteItem = favoriteItems.get(i);
            // Null rows are skipped and the first match wins; -1 means not found.
            if (favoriteItem != null && favoriteItem.temperature == favoriteTemperature) {
                return i;
            }
        }

        return -1;
    }

    public FavoriteItem getFavoriteAt(int index) {
        List<FavoriteItem> favoriteItems = SQLite
            .select()
            .from(FavoriteItem.class)
            .queryList();

        // An index at or past the end gives null.
        return index >= favoriteItems.size() ? null : favoriteItems.get(index);
    }
}
