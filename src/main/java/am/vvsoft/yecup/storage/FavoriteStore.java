/*
 * Singleton over FavoriteDatabase that adds or removes a favorite temperature only when that
 * changes the table. It then posts a FavoriteEvent with the temperature and its row position. The
 * database is taken from the app component on the first getInstance.
 */
package am.vvsoft.yecup.storage;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.FavoriteEvent;
import am.vvsoft.yecup.models.FavoriteDatabase;
import am.vvsoft.yecup.models.devices.FavoriteItem;

import org.greenrobot.eventbus.EventBus;

public class FavoriteStore {
    private FavoriteDatabase favoriteDatabase;

    public static volatile FavoriteStore instance = null;

    private FavoriteStore() {
        favoriteDatabase = App.getComponent().getFavoriteDatabase();
    }

    public static FavoriteStore getInstance() {
        if (instance == null) {
            synchronized (FavoriteStore.class) {
                if (instance == null) {
                    instance = new FavoriteStore();
                }
            }
        }
        return instance;
    }

    public int getFavoriteCount() {
        return favoriteDatabase.count();
    }

    /**
     * Stored with an empty alias and icon 0. The index is read after the insert, giving the new
     * row's position.
     */
    public void saveFavorite(int favoriteTemperature) {
        if (!favoriteDatabase.isFavorite(favoriteTemperature)) {
            favoriteDatabase.insertFavorite(favoriteTemperature, "", 0);
            EventBus.getDefault().post(new FavoriteEvent(FavoriteEvent.FavoriteAction.FAVORITE_SAVED, favoriteTemperature, favoriteDatabase.indexOfFavorite(favoriteTemperature)));

            timber.log.Timber.d("Favorite Saved: %d", favoriteTemperature);
        }
    }

    public void removeFavorite(int favoriteTemperature) {
        if (favoriteDatabase.isFavorite(favoriteTemperature)) {
            // Taken before removal, since indexOfFavorite returns -1 afterwards.
            int index = favoriteDatabase.indexOfFavorite(favoriteTemperature);
            favoriteDatabase.removeFavorite(favoriteTemperature);
            EventBus.getDefault().post(new FavoriteEvent(FavoriteEvent.FavoriteAction.FAVORITE_REMOVED, favoriteTemperature, index));

            timber.log.Timber.d("Favorite removed: %d", favoriteTemperature);
        }
    }

    /**
     * Returns null for an index at or past the count.
     */
    public FavoriteItem getFavorite(int index) {
        return favoriteDatabase.getFavoriteAt(index);
    }
}
