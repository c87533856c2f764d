/*
 * Dagger members injector for BleEventService: it holds a provider of NotificationHelper and, on
 * each injectMembers call, asks the provider for an instance and writes it into the service's
 * notificationHelper field.
 */
package am.vvsoft.yecup.services;

import dagger.MembersInjector;
import am.vvsoft.yecup.ble.NotificationHelper;

public final class BleEventServiceMembersInjector implements MembersInjector<BleEventService> {

    private javax.inject.Provider<NotificationHelper> notificationHelperProvider;

    public BleEventServiceMembersInjector(javax.inject.Provider<NotificationHelper> notificationHelperProvider) {
        this.notificationHelperProvider = notificationHelperProvider;
    }


    @Override

    public void injectMembers(BleEventService instance) {



        // Takes a NotificationHelper from the provider and assigns it directly to the service's
        // notificationHelper field.
        injectNotificationHelper(instance, notificationHelperProvider.get());



    }

    /**
     * Static, so the assignment can be done without an injector instance.
     */
    public static void injectNotificationHelper(BleEventService instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }
}
