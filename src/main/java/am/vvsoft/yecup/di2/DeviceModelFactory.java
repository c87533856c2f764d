/*
 * Dagger-style factory for DeviceHolder, backed by ModelModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceHolder;

public final class DeviceModelFactory implements dagger.internal.Factory {
    private final ModelModule module;

    public DeviceModelFactory(ModelModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provideDeviceModel();
    }

    /**
     * Each call builds a new DeviceHolder through the module, so code that needs one shared holder
     * must keep a single result. A null result throws NullPointerException.
     */
    public DeviceHolder provideDeviceModel() {
        return dagger.internal.Preconditions.checkNotNull(module.provideDeviceModel(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<DeviceHolder> create(ModelModule module) {
        return new DeviceModelFactory(module);
    }
}
