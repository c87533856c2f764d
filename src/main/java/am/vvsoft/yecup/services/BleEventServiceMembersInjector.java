package am.vvsoft.yecup.services;

import dagger.MembersInjector;
import am.vvsoft.yecup.ble.NotificationHelper;

public final class BleEventServiceMembersInjector implements MembersInjector<BleEventService> {

    private javax.inject.Provider<NotificationHelper> bleControllerProvider;

    public BleEventServiceMembersInjector(javax.inject.Provider<NotificationHelper> bleControllerProvider) {
        this.bleControllerProvider = bleControllerProvider;
    }


    @Override

    public void injectMembers(BleEventService instance) {



        // Takes a NotificationHelper from the provider and assigns it directly to the service's
        // bleController field.
        injectBleController(instance, bleControllerProvider.get());



    }

    public static void injectBleController(BleEventService instance, NotificationHelper bleController) {
        instance.bleController = bleController;
    }
}
