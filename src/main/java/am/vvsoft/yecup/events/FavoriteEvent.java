package am.vvsoft.yecup.events;

public class FavoriteEvent {
    public enum FavoriteAction {
        FAVORITE_SAVED,
        FAVORITE_REMOVED,
        FAVORITE_SELECTED
    }


    public final FavoriteAction action;
    public final int temperature;
    public final int position;

    /**
     * Immutable; temperature and position are stored as given, with no range check.
     */
    public FavoriteEvent(FavoriteAction action, int temperature, int position) {
        this.action = action;
        this.temperature = temperature;
        this.position = position;
    }
}
