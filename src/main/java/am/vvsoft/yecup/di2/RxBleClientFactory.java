/*
 * Dagger-style factory that creates an RxBleClient through RxBleModule, using a Context taken from
 * the provider on each call.
 */
package am.vvsoft.yecup.di2;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

public final class RxBleClientFactory implements dagger.internal.Factory {
    private final RxBleModule module;
    private final javax.inject.Provider<Context> contextProvider;

    public RxBleClientFactory(RxBleModule module, javax.inject.Provider<Context> contextProvider){
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return provideRxBleClient();
    }

    /**
     * Each get calls RxBleClient.create again with the provider's current Context. A null client
     * throws NullPointerException with this message.
     */
    public RxBleClient provideRxBleClient() {
        return dagger.internal.Preconditions.checkNotNull(module.provideRxBleClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the module and the provider without calling either.
     */
    public static dagger.internal.Factory<RxBleClient> create(RxBleModule module, javax.inject.Provider<Context> contextProvider) {
        return new RxBleClientFactory(module, contextProvider);
    }
}
