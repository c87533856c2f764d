package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.FavoriteStore;

public final class CharacteristicCacheFactory implements a.a.c_2 {
    private GattModule module;

    @Override
    public Object b() {
        return provideCharacteristicCache();
    }

    public FavoriteStore provideCharacteristicCache() {
        return a.a.e.a(module.provideCharacteristicCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the FavoriteStore directly instead of a factory, unlike the provider-returning
     * create methods.
     */
    public static FavoriteStore create(GattModule module) {
        return module.provideCharacteristicCache();
    }
}
