/*
 * Dagger-style factory that builds a NotificationHelper through AppModule. It draws the Context
 * and the DeviceHolder from two providers at the moment get is called.
 */
package am.vvsoft.yecup.di2;

import android.content.Context;

import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.models.DeviceHolder;

public final class NotificationHelperFactory implements dagger.internal.Factory {
    private final AppModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<DeviceHolder> deviceModelProvider;

    public NotificationHelperFactory(AppModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<DeviceHolder> deviceModelProvider){
        this.module = module;
        this.contextProvider = contextProvider;
        this.deviceModelProvider = deviceModelProvider;
    }

    @Override
    public Object get() {
        return provideNotificationHelper();
    }

    /**
     * Both providers are queried on every call, so each helper gets whatever they return at that
     * moment. Each helper also has its own shownFlags map, so the once-only alerts are tracked per
     * helper, not across helpers. A null from the module throws NullPointerException.
     */
    public NotificationHelper provideNotificationHelper() {
        return dagger.internal.Preconditions.checkNotNull(module.createNotificationHelper(contextProvider.get(), deviceModelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<NotificationHelper> create(AppModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<DeviceHolder> deviceModelProvider) {
        return new NotificationHelperFactory(module, contextProvider, deviceModelProvider);
    }
}
