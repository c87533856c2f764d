package am.vvsoft.yecup.di2;

import android.content.Context;

import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceHolder;

public final class NotificationHelperFactory implements a.a.c_2 {
    private final AppModule module;

    private final javax.a.a_2<Context> contextProvider;

    private final javax.a.a_2<DeviceHolder> deviceModelProvider;

    /**
     * Providers are stored here and resolved only when a helper is requested.
     */
    public NotificationHelperFactory(AppModule module, javax.a.a_2<Context> contextProvider, javax.a.a_2<DeviceHolder> deviceModelProvider){
        this.module = module;
        this.contextProvider = contextProvider;
        this.deviceModelProvider = deviceModelProvider;
    }

    @Override
    public Object b() {
        return provideNotificationHelper();
    }

    /**
     * Context and device holder are fetched from their providers on every call, so each call
     * builds a new NotificationHelper; the module's own context is unused.
     */
    public NotificationHelper provideNotificationHelper() {
        return a.a.e.a(module.createNotificationHelper(contextProvider.b(), deviceModelProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<NotificationHelper> create(AppModule module, javax.a.a_2<Context> contextProvider, javax.a.a_2<DeviceHolder> deviceModelProvider) {
        return new NotificationHelperFactory(module, contextProvider, deviceModelProvider);
    }
}
