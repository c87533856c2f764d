package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.DeviceStore;

public final class GattCacheFactory implements a.a.c_2 {
    private GattModule module;

    @Override
    public Object b() {
        return provideGattCache();
    }

    public DeviceStore provideGattCache() {
        return a.a.e.a(module.provideGattCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the DeviceStore itself rather than a factory, read directly from the module.
     */
    public static DeviceStore create(GattModule module) {
        return module.provideGattCache();
    }
}
