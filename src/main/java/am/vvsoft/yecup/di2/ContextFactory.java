package am.vvsoft.yecup.di2;

import android.content.Context;

public final class ContextFactory implements a.a.c_2 {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Delegates to provideContext, so both entry points return the module's context.
     */
    @Override
    public Object b() {
        return provideContext();
    }

    public Context provideContext() {
        return a.a.e.a(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<Context> create(AppModule module) {
        return new ContextFactory(module);
    }
}
