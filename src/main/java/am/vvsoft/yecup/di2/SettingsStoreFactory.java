package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceDatabase;

public final class SettingsStoreFactory implements a.a.c_2 {
    private ModelModule module;

    @Override
    public Object b() {
        return provideSettingsStore();
    }

    public DeviceDatabase provideSettingsStore() {
        return a.a.e.a(module.provideSettingsStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Unlike most create methods here, this returns the DeviceDatabase itself rather than a
     * factory.
     */
    public static DeviceDatabase create(ModelModule module) {
        return module.provideSettingsStore();
    }
}
