/*
 * Posts two alerts for the device, low battery and Peltier, and posts each only once until the
 * shown flags are cleared. Each show method checks its key in shownFlags and builds a notification
 * whose tap opens DialActivity_ with that key as an extra. It hands the builder to
 * postNotification and then marks the key shown. clearShownFlags re-arms every key that has been
 * queried or marked, so the same alerts can fire again.
 */
package am.vvsoft.yecup.ble;

import am.vvsoft.yecup.DialActivity_;
import am.vvsoft.yecup.R;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.devices.DeviceState;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

    private final DeviceHolder deviceModel;
    private final Context context;

    // Tracks which notifications have already been shown.
    private Map<StatusEvent.StatusKey, Boolean> shownFlags = new HashMap<>();

    public NotificationHelper(Context context, DeviceHolder deviceModel) {
        this.context = context;
        this.deviceModel = deviceModel;
    }

    public void showBatteryNotification() {
        // Once the battery alert has been posted, later calls do nothing until clearShownFlags
        // resets the flag.
        if (!isShown(StatusEvent.StatusKey.BATTERY_LEVEL)) {
            Intent intent = new Intent(context, DialActivity_.class);
            // The enum key is Serializable, so it travels as the extra under this name.
            intent.putExtra("yecup_notification_message_id", StatusEvent.StatusKey.BATTERY_LEVEL);

            // Notification id 0 belongs to the battery alert and id 1 to the Peltier alert, so
            // posting again replaces the earlier one rather than adding another. PendingIntent
            // request codes 0 and 1 keep the two tap intents apart, because intents that differ
            // only in extras would otherwise resolve to one PendingIntent. The LED blinks 2000 ms
            // on and 300 ms off.
            postNotification(
                    0,
                    new NotificationCompat.Builder(context, "yecup_notification_channel_1")
                            .setSmallIcon(R.drawable.low_battery_alert)
                            .setContentTitle(context.getString((R.string.notification_battery_title)))
                            .setContentText(context.getString((R.string.notification_battery_text)))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true)
                            .setLights(Color.RED, 2000, 300)
                            .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
            );

            // The flag is set after posting, so a second call before clearShownFlags posts
            // nothing.
            markShown(StatusEvent.StatusKey.BATTERY_LEVEL);
        }
    }

    public void showPeltierNotification() {
        // If there is no holder or no current device, nothing is posted and the flag stays false,
        // so a later call can still post the alert.
        if (!isShown(StatusEvent.StatusKey.PELTIER) && deviceModel != null && deviceModel.getDevice() != null) {
            DeviceState state = deviceModel.getDevice();

            Intent intent = new Intent(context, DialActivity_.class);
            intent.putExtra("yecup_notification_message_id", StatusEvent.StatusKey.PELTIER);

            // The LED colour comes from the target temperature: 25 or more gives red and anything
            // lower gives blue. For example, 30 and 25 both give red, and 20 gives blue. It blinks
            // 1000 ms on and 1000 ms off.
            postNotification(
                    1,
                    new NotificationCompat.Builder(context, "yecup_notification_channel_1")
                            .setSmallIcon(R.drawable.ic_status_yecup)
                            .setContentTitle(context.getString((R.string.notification_drink_title)))
                            .setContentText(context.getString((R.string.notification_drink_text)))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true)
                            .setLights(
                                    (state.getTargetTemperature() >= 25) ? Color.RED : Color.BLUE, 1000, 1000
                            )
                            .setContentIntent(PendingIntent.getActivity(context, 1, intent, 0))
            );

            markShown(StatusEvent.StatusKey.PELTIER);
        }
    }

    public void clearShownFlags() {
        // Only the values of existing keys are overwritten, which is not a structural change, so
        // putting while iterating keySet does not throw ConcurrentModificationException. A key
        // that was never queried or marked stays absent and still reads as not shown.
        for (StatusEvent.StatusKey key : shownFlags.keySet()) {
            shownFlags.put(key, false);
        }
    }

    public void markShown(StatusEvent.StatusKey key) {
        shownFlags.put(key, true);
    }

    public boolean isShown(StatusEvent.StatusKey key) {
        // The first query for a key records it as false, so clearShownFlags later includes it and
        // get below never unboxes null.
        if (!shownFlags.containsKey(key)) {
            shownFlags.put(key, false);
        }

        return shownFlags.get(key);
    }

    private void postNotification(int id, NotificationCompat.Builder builder) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the notification service is unavailable, nothing is posted.
        if (notificationManager != null) {
            // Channels exist only from API 26 (O), and this id must match the one given to each
            // builder. Creating a channel that already exists each time leaves the existing
            // channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("yecup_notification_channel_1", "Yecup Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(id, builder.build());

        }
    }
}
