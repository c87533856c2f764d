package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.BleScanController;

public final class GattHelperFactory implements a.a.c_2 {
    private final GattModule module;

    public GattHelperFactory(GattModule module){
        this.module = module;
    }

    @Override
    public Object b() {
        return provideGattHelper();
    }

    /**
     * Each call yields a new BleScanController from the module, so instances are not shared
     * between calls.
     */
    public BleScanController provideGattHelper() {
        return a.a.e.a(module.provideGattHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<BleScanController> create(GattModule module){
        return new GattHelperFactory(module);
    }
}
