package am.vvsoft.yecup.services;

import a.b_2;
import am.vvsoft.yecup.ble.NotificationHelper;

public final class BleEventServiceMembersInjector implements b_2<BleEventService> {

    private javax.a.a_2<NotificationHelper> bleControllerProvider;


    @Override

    public void a(BleEventService instance) {



        // Takes a NotificationHelper from the provider and assigns it directly to the service's
        // bleController field.
        injectBleController(instance, bleControllerProvider.b());



    }

    public static void injectBleController(BleEventService instance, NotificationHelper bleController) {
        instance.bleController = bleController;
    }
}
