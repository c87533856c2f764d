/*
 * Dagger-style factory that supplies the DeviceDatabase singleton through ModelModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceDatabase;

public final class SettingsStoreFactory implements dagger.internal.Factory {
    private ModelModule module;

    public SettingsStoreFactory(ModelModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provideDeviceDatabase();
    }

    public DeviceDatabase provideDeviceDatabase() {
        return dagger.internal.Preconditions.checkNotNull(module.provideDeviceDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the database directly rather than a factory; only the instance method checks for
     * null.
     */
    public static DeviceDatabase create(ModelModule module) {
        return module.provideDeviceDatabase();
    }
}
