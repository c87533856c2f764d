/*
 * Dagger-style factory that hands out the Context held by AppModule and rejects null.
 */
package am.vvsoft.yecup.di2;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provideContext();
    }

    public Context provideContext() {
        return dagger.internal.Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the module in a new factory; the Context is read on each get, not when the factory is
     * created.
     */
    public static dagger.internal.Factory<Context> create(AppModule module) {
        return new ContextFactory(module);
    }
}
