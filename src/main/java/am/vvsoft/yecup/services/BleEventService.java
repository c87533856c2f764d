/*
 * Runs an unbound Android service that listens on the default EventBus for StatusEvent posts and
 * raises device notifications. Start intents carrying the string extra "data" switch the
 * subscription on or off, and onDestroy unregisters in every case. Each relevant event rereads the
 * current DeviceState from the app component's device holder rather than using values carried by
 * the event.
 */
package am.vvsoft.yecup.services;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.models.devices.DeviceState;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BleEventService extends Service {
    /**
     * Assigned by the injector during construction; package-visible so the injector in this
     * package can write it.
     */
    NotificationHelper notificationHelper;
    public BleEventService() {
        // Injection runs in the constructor, so notificationHelper is set before any event can be
        // delivered.
        App.getComponent().inject(this);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                // Any other value, or a missing extra, leaves the registration unchanged.
                if (data.equals("subscribe")) {
                    EventBus.getDefault().register(this);
                } else if (data.equals("unsubscribe")) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onValueEvent(StatusEvent event) {
        // Only the three device-state keys are handled; every other key falls through to default
        // and is ignored.
        switch(event.status) {
            case PELTIER:
            case BATTERY_LEVEL:
            case BATTERY_STATUS:
                DeviceState state =  App.getComponent().getDeviceHolder().getDevice();
                // Nothing is shown until the holder has a device state.
                if (state != null) {
                    // Battery keys notify when the status code is 2 and the level is below 15:
                    // level 14 notifies, 15 does not. A PELTIER key fails this check by
                    // construction and notifies only when the peltier state is 1.
                    if ((
                            (event.status == StatusEvent.StatusKey.BATTERY_LEVEL)
                            || (event.status == StatusEvent.StatusKey.BATTERY_STATUS)
                        )
                            && (state.getBatteryStatus() == 2)
                            &&(state.getBatteryLevel() < 15)
                            ) {
                        notificationHelper.showBatteryNotification();
                    } else if ((event.status == StatusEvent.StatusKey.PELTIER) && (state.getPeltierState() == 1)) {
                        notificationHelper.showPeltierNotification();
                    }
                }
                break;
            default:
        }
    }
}
