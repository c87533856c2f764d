package am.vvsoft.yecup.events;

public class FavoriteEvent {
    public enum FavoriteAction {
        FAVORITE_SAVED,
        FAVORITE_REMOVED,
        FAVORITE_SELECTED
    }


    public final FavoriteAction action;
    public final int favoriteId;
    public final int position;

    /**
     * Immutable; favoriteId and position are stored as given, with no range check.
     */
    public FavoriteEvent(FavoriteAction action, int favoriteId, int position) {
        this.action = action;
        this.favoriteId = favoriteId;
        this.position = position;
    }
}
