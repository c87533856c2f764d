package am.vvsoft.yecup.di2;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

public final class RxBleClientFactory implements a.a.c_2 {
    private final RxBleModule module;
    private final javax.a.a_2<Context> contextProvider;

    public RxBleClientFactory(RxBleModule module, javax.a.a_2<Context> contextProvider){
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object b() {
        return provideRxBleClient();
    }

    /**
     * Resolves the context from its provider, then asks the module for a new client on every call.
     */
    public RxBleClient provideRxBleClient() {
        return a.a.e.a(module.provideRxBleClient(contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<RxBleClient> create(RxBleModule module, javax.a.a_2<Context> contextProvider) {
        return new RxBleClientFactory(module, contextProvider);
    }
}
