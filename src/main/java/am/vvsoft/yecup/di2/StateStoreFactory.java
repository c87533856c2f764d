package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.FavoriteDatabase;

public final class StateStoreFactory implements a.a.c_2 {
    private ModelModule module;

    @Override
    public Object b() {
        return provideStateStore();
    }

    public FavoriteDatabase provideStateStore() {
        return a.a.e.a(module.provideStateStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the FavoriteDatabase itself, not a factory, straight from the module.
     */
    public static FavoriteDatabase create(ModelModule module) {
        return module.provideStateStore();
    }
}
