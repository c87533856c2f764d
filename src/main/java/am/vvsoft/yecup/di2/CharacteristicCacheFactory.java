/*
 * Dagger-style factory that supplies the FavoriteStore singleton through GattModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.FavoriteStore;

public final class CharacteristicCacheFactory implements dagger.internal.Factory {
    private GattModule module;

    public CharacteristicCacheFactory(GattModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provideFavoriteStore();
    }

    public FavoriteStore provideFavoriteStore() {
        // Throws NullPointerException with this message if the module returns null.
        return dagger.internal.Preconditions.checkNotNull(module.provideFavoriteStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the store itself rather than a factory, so no null check applies on this path.
     */
    public static FavoriteStore create(GattModule module) {
        return module.provideFavoriteStore();
    }
}
