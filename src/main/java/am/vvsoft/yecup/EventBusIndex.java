/*
 * Maps each subscriber class to a fixed list of its EventBus handler methods and the event type
 * each one takes, so EventBus can read them from this table. The static block builds the map once,
 * at class load, with three entries, and getSubscriberInfo answers EventBus lookups by exact
 * class. Each entry must stay in step with the @Subscribe methods of its class.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.events.ConnectionEvent;
import am.vvsoft.yecup.events.ControlEvent;
import am.vvsoft.yecup.events.DeviceRecordEvent;
import am.vvsoft.yecup.events.FavoriteEvent;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.services.BleEventService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoByClass = new HashMap<>();

    static {
        // No thread mode is given here, so the library's default mode applies to this handler.
        // Method names are plain strings and must match a declared method that takes the listed
        // event type.
        addSubscriberInfo(new SimpleSubscriberInfo(BleEventService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onValueEvent", StatusEvent.class),
        }));

        // true lets EventBus check superclasses as well.
        addSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBleCommEvent", ConnectionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCupValueEvent", StatusEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onControlEvent", ControlEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFavoriteEvent", FavoriteEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(SettingsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onConnectionEvent", ConnectionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCupValueEvent", StatusEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDeviceItemEvent", DeviceRecordEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * The map is keyed by the subscriber class, so a second entry for the same class would replace
     * the first.
     */
    private static void addSubscriberInfo(SubscriberInfo info) {
        subscriberInfoByClass.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
       // The lookup is by exact class, and a class with no entry yields null.
       SubscriberInfo info = subscriberInfoByClass.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
