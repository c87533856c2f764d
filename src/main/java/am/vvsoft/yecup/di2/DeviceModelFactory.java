package am.vvsoft.yecup.di2;

import am.vvsoft.yecup.models.DeviceHolder;

public final class DeviceModelFactory implements a.a.c_2 {
    private final ModelModule module;

    public DeviceModelFactory(ModelModule module) {
        this.module = module;
    }

    @Override
    public Object b() {
        return provideDeviceModel();
    }

    /**
     * Each call returns a fresh DeviceHolder, so sharing one depends on the caller keeping it.
     */
    public DeviceHolder provideDeviceModel() {
        return a.a.e.a(module.provideDeviceModel(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<DeviceHolder> create(ModelModule module) {
        return new DeviceModelFactory(module);
    }
}
