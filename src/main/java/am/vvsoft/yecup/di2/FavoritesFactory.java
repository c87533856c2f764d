package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceList;

public final class FavoritesFactory implements a.a.c_2 {
    private final ModelModule module;

    @Override
    public Object b() {
        return provideFavorites();
    }

    public FavoritesFactory(ModelModule module) {
        this.module = module;
    }

    /**
     * Builds a new DeviceList on every call; the module keeps no list of its own.
     */
    public DeviceList provideFavorites() {
        return a.a.e.a(module.provideFavorites(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<DeviceList> create(ModelModule module) {
        return new FavoritesFactory(module);
    }
}
