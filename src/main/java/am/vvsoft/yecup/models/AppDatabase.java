/*
 * Empty class that DeviceDatabase and FavoriteDatabase pass to FlowManager.getDatabase to reach
 * their database.
 */
package am.vvsoft.yecup.models;

public class AppDatabase {
}
