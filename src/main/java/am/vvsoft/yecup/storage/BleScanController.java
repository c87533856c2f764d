/*
 * Runs BLE scanning and the connection to one device, reporting each step as a ConnectionEvent on
 * the default EventBus. startScan fills the shared DeviceList from scan results filtered by the
 * primary service, and may arm a timed auto-connect. connectAndReset stops scanning and opens a
 * shared connection. It reads seven characteristics once, then follows their notifications,
 * passing every value to DeviceHolder. writeCharacteristic reuses that shared connection, and
 * disconnect ends it by dropping the read subscription; the Subscription fields are the state
 * these methods share.
 */
package am.vvsoft.yecup.storage;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.ConnectionEvent;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.devices.DeviceInfo;
import am.vvsoft.yecup.uuids.BleUuids;

import android.os.ParcelUuid;
import android.util.Pair;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanFilter;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;

public class BleScanController {
    /**
     * Seconds between a lone registered device appearing and the automatic connect.
     */
    private static final Integer AUTO_CONNECT_DELAY = 5;
    private RxBleClient bleClient  = App.getComponent().getBleClient();
    /**
     * Taken from the app component, so the list the scan fills is the component's shared instance.
     */
    private DeviceList  deviceList = App.getComponent().getDeviceList();

    private RxBleDevice                 device = null;
    /**
     * Wrapped by ConnectionSharingAdapter in connectAndReset so reads and writes share one link.
     * It is nulled on DISCONNECTED, after which writeCharacteristic does nothing.
     */
    private Observable<RxBleConnection> connectionObservable;

    /**
     * readSubscription and scanSubscription are nulled when their streams fail or are stopped;
     * disconnect and stopScan use that to tell whether anything is left to end.
     */
    private Subscription readSubscription = null;
    private Subscription stateSubscription = null;
    private Subscription scanSubscription = null;
    private Subscription autoConnectTimer = null;


    /**
     * stopScan runs first so any running scan and its pending auto-connect end before a new one
     * starts.
     */
    public void startScan() {
        stopScan();

        EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_SCANNER_STARTED));

        // The service UUID filter limits results to devices advertising the primary service.
        scanSubscription = bleClient.scanBleDevices(
                new com.polidea.rxandroidble.scan.ScanSettings.Builder()
                    .setScanMode(2)
                    .setCallbackType(1)
                    .build(),
                new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(BleUuids.CharacteristicUuids.primaryService))
                    .build()
            )
            .subscribe(scanResult -> {
                // The address is the key in deviceList; only addresses not yet in the list, and
                // lost ones, get past the check below.
                String address = scanResult.getBleDevice().getMacAddress();


                // add new device to the list
                if (deviceList.findDevice(address) == null
                        || scanResult.getCallbackType() == com.polidea.rxandroidble.scan.ScanCallbackType.CALLBACK_TYPE_MATCH_LOST) {
                    EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_SCANNER_FOUND, address));
                    // Any change to the list cancels a pending auto-connect, because that timer
                    // was armed for the earlier list state.
                    cancelAutoConnect();
                    if (scanResult.getCallbackType() == com.polidea.rxandroidble.scan.ScanCallbackType.CALLBACK_TYPE_MATCH_LOST) {
                        // A lost match removes the device and a new address is appended. A lost
                        // device that was never in the list also reaches here, and removeDevice
                        // ignores it.
                        deviceList.removeDevice(address);
                    } else {
                        deviceList.addDevice(address);
                    }

                    // Auto-connect is armed only when exactly one device is known and it is
                    // registered; the size is checked again when the timer fires, AUTO_CONNECT_DELAY (5)
                    // seconds later.
                    if (deviceList.size() == 1) {
                        DeviceInfo deviceInfo = deviceList.findDevice(address);
                        if (deviceInfo != null && deviceInfo.registered) {
                            // Stored so cancelAutoConnect, and through it stopScan, can drop the
                            // pending connect.
                            autoConnectTimer = Observable.timer(AUTO_CONNECT_DELAY, TimeUnit.SECONDS)
                                .take(1)
                                .subscribe(tick -> {
                                    if (deviceList.size() == 1) {
                                        // connect calls stopScan, which cancels this timer from
                                        // inside its own tick; the connect already under way is
                                        // unaffected.
                                        connect(deviceInfo.address);
                                    }
                                });
                        }
                    }
                }

            }, throwable -> {
                // A failed scan has already ended, so the field is nulled and a later stopScan
                // posts no EVENT_SCANNER_STOPPED for it.
                cancelAutoConnect();
                timber.log.Timber.e(throwable, "BleScan failed");
                scanSubscription = null;
            });
    }

    /**
     * EVENT_SCANNER_STOPPED is posted only when a live scan is actually unsubscribed, so repeated
     * calls post it at most once.
     */
    public void stopScan() {
        cancelAutoConnect();

        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_SCANNER_STOPPED));
        }
        scanSubscription = null;
    }

    /**
     * Ends the previous read subscription before connecting.
     */
    public void connect(String address) {
        connectAndReset(address, true);
    }

    /**
     * Stops any scan, optionally ends the current read subscription, then watches state and
     * prepares the connection for address. No connection is made until readSubscription subscribes
     * below.
     */
    public void connectAndReset(String address, boolean resetPrevious) {
        stopScan();

        if (resetPrevious) {
            disconnect();
        }

        EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_CONNECTING, address));

        device = bleClient.getBleDevice(address);
        // The previous device's observer goes, so its late disconnect cannot clear this connection.
        if (stateSubscription != null) {
            stateSubscription.unsubscribe();
        }
        // CONNECTED records the address in DeviceHolder. DISCONNECTED also nulls
        // connectionObservable, so writes are skipped until the next connect.
        stateSubscription = device.observeConnectionStateChanges()
            .subscribe(state -> {
                if (state.equals(RxBleConnection.RxBleConnectionState.CONNECTED)) {
                    App.getComponent().getDeviceHolder().setDevice(address);
                    EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_CONNECTED, address));
                } else if (state.equals(RxBleConnection.RxBleConnectionState.DISCONNECTED)) {
                    connectionObservable = null;
                    App.getComponent().getDeviceHolder().clearDevice(address);
                    EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_DISCONNECTED, address));
                }
                timber.log.Timber.i(state.toString());
            }, throwable -> {
                timber.log.Timber.e(throwable, "Exception in Connection State observer - %s", address);
            });

        // establishConnection(false) asks for a direct connection, not an auto-connecting one. The
        // sharing adapter lets writeCharacteristic subscribe to the same link instead of opening
        // another while readSubscription holds it.
        connectionObservable = device
            .establishConnection(false)
            .compose(new com.polidea.rxandroidble.utils.ConnectionSharingAdapter());

        // retry(5) resubscribes after an error up to five times, so there are six attempts in all
        // before the error handler runs.
        readSubscription = connectionObservable
            .retry(5L)
            .flatMap(rxBleConnection -> {
                // concat subscribes to the notification merge only after the merged reads
                // complete. The seven current values therefore arrive first; each read emits once
                // and completes, while the notification streams keep running.
                return Observable.concat(
                    Observable.merge(
                        readCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.peltierCharacteristic),
                        readCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.powerCharacteristic),
                        readCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.settingsCharacteristic),
                        readCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.targetTemperatureCharacteristic),
                        readCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.waterTemperatureCharacteristic),
                        readCharacteristicPair(rxBleConnection, BleUuids.SettingsServiceUuids.batteryLevelCharacteristic),
                        readCharacteristicPair(rxBleConnection, BleUuids.SettingsServiceUuids.batteryStatusCharacteristic)
                    ),
                    Observable
                        .merge(
                            notifyCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.peltierCharacteristic),
                            notifyCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.powerCharacteristic),
                            notifyCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.settingsCharacteristic),
                            notifyCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.targetTemperatureCharacteristic),
                            notifyCharacteristicPair(rxBleConnection, BleUuids.CharacteristicUuids.waterTemperatureCharacteristic),
                            notifyCharacteristicPair(rxBleConnection, BleUuids.SettingsServiceUuids.batteryLevelCharacteristic),
                            notifyCharacteristicPair(rxBleConnection, BleUuids.SettingsServiceUuids.batteryStatusCharacteristic)
                        )
                );
            })
            .subscribe(characteristicResult -> {
                App.getComponent().getDeviceHolder().handleCharacteristicChange(characteristicResult);
            }, throwable -> {
                timber.log.Timber.e(throwable, "BleScan connect failed - %s", address);
                // Unlike the state observer's event, this one carries no address. Nulling the
                // field stops disconnect from posting EVENT_DISCONNECTING for a stream that has
                // already ended.
                EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_DISCONNECTED));
                readSubscription = null;
            });
    }

    /**
     * Pairs the bytes with their UUID so DeviceHolder can tell which value arrived.
     */
    private Observable<Pair<UUID, byte[]>> readCharacteristicPair(RxBleConnection rxBleConnection, UUID characteristicUUID) {
        return rxBleConnection
            .readCharacteristic(characteristicUUID)
            .map(bytes -> {
                return new Pair<>(characteristicUUID, bytes);
            });
    }

    /**
     * setupNotification emits one inner Observable once notifications are enabled. flatMap unwraps
     * it into the stream of changed values, and each value is then tagged with its UUID.
     */
    private Observable<Pair<UUID, byte[]>> notifyCharacteristicPair(RxBleConnection rxBleConnection, UUID characteristicUUID) {
        return rxBleConnection
            .setupNotification(characteristicUUID)
            .flatMap(notificationObservable -> {
                return notificationObservable;
            })
            .map(bytes -> {
                return new Pair<>(characteristicUUID, bytes);
            });
    }

    /**
     * Ending readSubscription releases the connection it holds, and RxAndroidBle closes a
     * connection once nothing is subscribed to it. EVENT_DISCONNECTING goes out whenever the field
     * was set, even if it was already unsubscribed.
     */
    public void disconnect() {
        if (readSubscription != null) {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.EVENT_DISCONNECTING));
            if (!readSubscription.isUnsubscribed()) {
                readSubscription.unsubscribe();
            }
        }
        readSubscription = null;
    }

    public void writeCharacteristic(UUID characteristicUUID, byte[] value) {
        // Skipped when there is no connection. take(1) ends after the first write result. The
        // empty error consumer absorbs the error after doOnError has reported it and called
        // disconnect. The subscription is not kept, so disconnect does not cancel a write in
        // flight.
        if (connectionObservable != null) {
            connectionObservable
                .flatMap(rxBleConnection -> {
                    return rxBleConnection.writeCharacteristic(characteristicUUID, value);
                })
                .doOnError(throwable -> {
                    String encodedMessage = throwable.getMessage();
                    timber.log.Timber.e(throwable, "Can't write characteristic %s - %s", characteristicUUID.toString(), Arrays.toString(value));

                    EventBus.getDefault().post(new ConnectionEvent(
                        ConnectionEvent.EventType.EVENT_ERROR,
                        encodedMessage == null ? "Unknown Error" : encodedMessage
                    ));
                    disconnect();
                })
                .take(1)
                .subscribe(bytes -> { }, throwable -> { });
        }
    }

    /**
     * Idempotent: does nothing once the timer field is null.
     */
    private void cancelAutoConnect() {
        if (autoConnectTimer != null) {
            if (!autoConnectTimer.isUnsubscribed()) {
                autoConnectTimer.unsubscribe();
            }
            autoConnectTimer = null;
        }
    }
}
