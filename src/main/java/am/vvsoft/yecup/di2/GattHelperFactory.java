/*
 * Dagger-style factory that produces BleScanController objects through GattModule.
 */
package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.storage.BleScanController;

public final class GattHelperFactory implements dagger.internal.Factory {
    private final GattModule module;

    public GattHelperFactory(GattModule module){
        this.module = module;
    }

    @Override
    public Object get() {
        return provideBleScanController();
    }

    /**
     * The module constructs a new controller for every call. A null result would throw
     * NullPointerException.
     */
    public BleScanController provideBleScanController() {
        return dagger.internal.Preconditions.checkNotNull(module.provideBleScanController(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that returns a fresh factory over the module.
     */
    public static dagger.internal.Factory<BleScanController> create(GattModule module){
        return new GattHelperFactory(module);
    }
}
