/*
 * Dagger-style factory that supplies the FavoriteDatabase singleton through ModelModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.FavoriteDatabase;

public final class StateStoreFactory implements dagger.internal.Factory {
    private ModelModule module;

    public StateStoreFactory(ModelModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provideFavoriteDatabase();
    }

    /**
     * A null from the module throws NullPointerException with this message.
     */
    public FavoriteDatabase provideFavoriteDatabase() {
        return dagger.internal.Preconditions.checkNotNull(module.provideFavoriteDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the database directly rather than a factory, with no null check.
     */
    public static FavoriteDatabase create(ModelModule module) {
        return module.provideFavoriteDatabase();
    }
}
