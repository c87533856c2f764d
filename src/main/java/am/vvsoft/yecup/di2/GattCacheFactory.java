/*
 * Dagger-style factory for the DeviceStore singleton provided by GattModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.DeviceStore;

public final class GattCacheFactory implements dagger.internal.Factory {
    private GattModule module;

    public GattCacheFactory(GattModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provideDeviceStore();
    }

    public DeviceStore provideDeviceStore() {
        return dagger.internal.Preconditions.checkNotNull(module.provideDeviceStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Unlike get, this returns the store directly rather than a factory, and makes no null check.
     */
    public static DeviceStore create(GattModule module) {
        return module.provideDeviceStore();
    }
}
