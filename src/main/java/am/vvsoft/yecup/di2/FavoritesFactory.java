/*
 * Dagger-style factory that supplies DeviceList instances through ModelModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceList;

public final class FavoritesFactory implements dagger.internal.Factory {
    private final ModelModule module;

    @Override
    public Object get() {
        return provideDeviceList();
    }

    public FavoritesFactory(ModelModule module) {
        this.module = module;
    }

    /**
     * Each call returns a fresh DeviceList from the module. A null return throws
     * NullPointerException with the given message.
     */
    public DeviceList provideDeviceList() {
        return dagger.internal.Preconditions.checkNotNull(module.provideDeviceList(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a new factory that wraps the module.
     */
    public static dagger.internal.Factory<DeviceList> create(ModelModule module) {
        return new FavoritesFactory(module);
    }
}
