/*
 * Drives the main screen: a dial for target and water temperature, battery and charger indicators,
 * a list of scanned devices and a horizontal row of favorite temperatures. Dependencies are
 * injected in setDeviceLists, after the views are bound, so the injected fields are null before
 * then. While started, the activity is an EventBus subscriber. Connection events switch the scan
 * panel and status text, status events refresh single views, and control and favorite events
 * become one-byte characteristic writes through cupWriter. When permissions are ready it scans if
 * no device is held and redraws through updateViews. On pause it stops scanning and may start a
 * background event service, which is stopped again on resume.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.adapters.FavoritesAdapter;
import am.vvsoft.yecup.adapters.ScanListAdapter;
import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.ConnectionEvent;
import am.vvsoft.yecup.events.ControlEvent;
import am.vvsoft.yecup.events.FavoriteEvent;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.devices.DeviceInfo;
import am.vvsoft.yecup.models.devices.DeviceItem;
import am.vvsoft.yecup.services.BleEventService_;
import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.storage.FavoriteStore;
import am.vvsoft.yecup.uuids.BleUuids;
import am.vvsoft.yecup.views.BatteryLevelView;
import am.vvsoft.yecup.views.DialViewXML;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.polidea.rxandroidble.RxBleClient;

import java.nio.ByteBuffer;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_dial)
public class MainActivity extends BluetoothPermissionActivity implements ScanListAdapter.OnScanClickListener {

    @Inject DeviceStore deviceStore;
    /**
     * Used here to start and stop scanning, to connect to an address and to write every
     * characteristic this screen changes.
     */
    @Inject BleScanController cupWriter;
    @Inject FavoriteStore favoriteStore;
    /**
     * Scan results; connecting events look their device up here, and updateViews empties it.
     */
    @Inject DeviceList deviceList;
    /**
     * Holds the current device, if any; handlers check hasDevice or getDevice before reading its
     * state.
     */
    @Inject DeviceHolder connection;
    @Inject RxBleClient bleClient;

    /**
     * Both adapters stay null until setDeviceLists runs, which is why updateViews and the SETTINGS
     * status case test them first.
     */
    private FavoritesAdapter favoritesAdapter = null;
    private ScanListAdapter deviceAdapter = null;

    @ViewById(R.id.scanView) View scanPanel;
    @ViewById(R.id.rvScanList) RecyclerView scannerList;
    @ViewById(R.id.rvFavorites) RecyclerView favoriteList;
    @ViewById(R.id.ivCharger) ImageView batteryStatusIcon;
    @ViewById(R.id.dialView) DialViewXML dialView;
    @ViewById(R.id.rlProgressHolder) RelativeLayout contentLayout;
    @ViewById(R.id.vProgress) BatteryLevelView batteryView;
    @ViewById(R.id.tvSecondaryStatus) TextView statusText;
    @ViewById(R.id.tvCupName) TextView deviceNameText;
    @ViewById(R.id.pbScanIndicator) ProgressBar progressBar;
    @ViewById(R.id.btnFavorite) ImageButton favoriteButton;

    @AfterViews
    void setDeviceLists() {
        // Injection comes first because the handlers and updateViews called later all read the
        // injected fields.
        App.getComponent().inject(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // The adapter takes this activity as its click listener, so taps on a scan result arrive
        // in onScanItemClick.
        deviceAdapter = new ScanListAdapter(this);
        scannerList.setLayoutManager(layoutManager);
        scannerList.setAdapter(deviceAdapter);

        favoritesAdapter = new FavoritesAdapter();
        favoriteList.setAdapter(favoritesAdapter);
        favoriteList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void showHelp() {
        HelpActivity_.intentBuilder(this).start();
    }

    public void showSettings() {
        startActivity(new Intent(this, SettingsActivity_.class));
    }

    /**
     * Posts rather than writes: this activity also subscribes to ControlEvent, and onControlEvent
     * does the actual power write. The value 0 is not read for EVENT_POWER.
     */
    public void togglePower() {
        EventBus.getDefault().post(new ControlEvent(ControlEvent.ControlAction.EVENT_POWER, 0));
    }

    public void saveFavorite() {
        // Saves the held device's current target temperature as a favorite; without a device
        // nothing is saved.
        if (connection.hasDevice()) {
            favoriteStore.saveFavorite(connection.getDevice().getTargetTemperature());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the background service that onPause may have started, since this activity takes
        // the events itself while visible.
        BleEventService_.create(getApplication()).stop();
    }

    @Override
    protected void onPause() {
        cupWriter.stopScan();
        // The notifications flag lives in the "default" preferences that SettingsActivity writes,
        // and it counts as on when never set. The service is started with the extra
        // data=subscribe.
        if (getSharedPreferences("default", MODE_PRIVATE).getBoolean("notifications", true)) {
            BleEventService_.create(getApplication()).extra("data", "subscribe").start();
        }
        if (!connection.hasDevice()) {
            cupWriter.stopScan();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so events posted while stopped are missed.
        // updateViews replays the last connection event to catch up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Asks for a name before the first connection to an address, prefilled with "Yecup". An empty
     * name shows a toast and neither saves nor connects. Otherwise the name is saved before
     * connect is called, so the record already exists when the connected event looks it up.
     */
    private void showRenameDialog(final String address) {
        View view = getLayoutInflater().inflate(R.layout.dialog_new_device, null);
        final EditText text = (EditText) view.findViewById(R.id.etNewDevice);
        text.setText("Yecup");

        new AlertDialog.Builder(MainActivity.this, R.style.MyDialog)
                .setTitle(R.string.name_new_device)
                .setPositiveButton(R.string.button_ok, (dialogInterface, i) -> {
                    if (text.getText().toString().isEmpty()) {
                        Toast.makeText(this, MainActivity.this.getResources().getString(R.string.empty_device_name), Toast.LENGTH_LONG).show();
                    } else {
                        deviceStore.saveDevice(address, text.getText().toString());
                        cupWriter.connect(address);
                    }
                })
                .setNegativeButton(R.string.button_cancel, (dialogInterface, i) -> {
                })
                .setView(view)
                .show();
    }

    @Override
    public void onScanItemClick(String address) {
        // Unknown addresses go through the naming dialog first, and saved ones connect straight
        // away.
        if (!deviceStore.isDeviceSaved(address)) {
            showRenameDialog(address);
        } else {
            cupWriter.connect(address);
        }
    }

    /**
     * Also called directly by replayConnectionEvent, so it must cope with any stored event at any
     * time. Types with no case here, such as errors, leave the views unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleCommEvent(ConnectionEvent event) {
        switch (event.type) {
            case EVENT_SCANNER_STARTED:
                scanPanel.setVisibility(View.VISIBLE);
                scannerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                break;
            case EVENT_CONNECTING:
                scanPanel.setVisibility(View.VISIBLE);
                scannerList.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // The event message is looked up in the scan list. For a device found there, the
                // status text includes its name; otherwise a default text is shown.
                DeviceInfo info = deviceList.findDevice(event.message);
                if (info != null) {
                    statusText.setText(String.format(getString(R.string.status_connecting_to_device), info.name));
                } else {
                    statusText.setText(getString(R.string.status_connecting_to_device_default));
                }
                statusText.setVisibility(View.VISIBLE);
                break;
            case EVENT_READY:
                scanPanel.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case EVENT_DISCONNECTED:
                scanPanel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                deviceNameText.setText("");
                break;
            case EVENT_CONNECTED:
                scannerList.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                // The name is set only for a saved device; for any other device the name text
                // keeps whatever it last showed.
                if (connection.hasDevice() && deviceStore.isDeviceSaved(connection.getDevice().getAddress())) {
                    DeviceItem deviceItem = deviceStore.getDeviceRecord(connection.getDevice().getAddress());
                    deviceNameText.setText(deviceItem.deviceName);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCupValueEvent(StatusEvent event) {
        // Each status type refreshes only the view that depends on it, while SETTINGS refreshes
        // the whole dial and the favorites row.
        switch (event.status) {
            case WATER_TEMP:
                dialView.updateWaterTemperature();
                // While the dial is disabled (power mode not 0x02, see updatePowerState), a water
                // reading also redraws the display.
                if (!dialView.isEnabled()){
                    dialView.updateDisplay();
                }
                break;
            case TARGET_TEMP:
                dialView.updateTargetTemperature();
                break;
            case PELTIER:
                dialView.updatePeltier();
                break;
            case BATTERY_LEVEL:
                updateBatteryLevel();
                break;
            case BATTERY_STATUS:
                updateBatteryStatus();
                break;
            case POWER_MODE:
                updatePowerState();
                break;
            case SETTINGS:
                dialView.updateTargetTemperature();
                dialView.updateWaterTemperature();
                dialView.updateDisplay();
                if (favoritesAdapter != null) {
                    favoritesAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlEvent(ControlEvent event) {
        // Nothing is written while no device is held.
        if (connection.getDevice() != null) {
            switch (event.action) {
                case EVENT_POWER :
                    // toggles the power mode between on (0x02) and off (0x00)
                    cupWriter.writeCharacteristic(BleUuids.CharacteristicUuids.powerCharacteristic, ByteBuffer.allocate(1).put((byte) (connection.getDevice().getPowerMode() == 0x02 ? 0x00 : 0x02)).array());
                    break;
                // The value is cast to one byte, keeping its low 8 bits: 55 is sent as 0x37 and
                // 200 as 0xC8. An unchanged target is not rewritten.
                case EVENT_VALUE_CHANGED :
                    if (event.value != connection.getDevice().getTargetTemperature()) {
                        cupWriter.writeCharacteristic(BleUuids.CharacteristicUuids.targetTemperatureCharacteristic, ByteBuffer.allocate(1).put((byte) event.value).array());
                    }
                    break;
            }
            if (event.action == ControlEvent.ControlAction.EVENT_VALUE_CHANGED) {
                if (event.value != connection.getDevice().getTargetTemperature()) {
                    cupWriter.writeCharacteristic(BleUuids.CharacteristicUuids.targetTemperatureCharacteristic, ByteBuffer.allocate(1).put((byte) event.value).array());
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        switch (event.action) {
            case FAVORITE_SELECTED :
                // A tapped favorite is written as the target only when a device is held and the
                // temperature differs from the current target.
                if (connection.hasDevice() && event.temperature != connection.getDevice().getTargetTemperature()) {
                    cupWriter.writeCharacteristic(BleUuids.CharacteristicUuids.targetTemperatureCharacteristic, ByteBuffer.allocate(1).put((byte) event.temperature).array());
                }
                break;
            case FAVORITE_REMOVED :
                // Removed and saved favorites update just that row, then scroll to the position
                // given by the event.
                favoritesAdapter.notifyItemRemoved(event.position);
                favoriteList.smoothScrollToPosition(event.position);
                break;
            case FAVORITE_SAVED :
                favoritesAdapter.notifyItemInserted(event.position);
                favoriteList.smoothScrollToPosition(event.position);
                break;
        }    }

    @Override
    protected void onPermissionsReady() {
        // Scanning starts only when no device is held; the views are redrawn either way.
        if (!connection.hasDevice()) {
            cupWriter.startScan();
        }
        updateViews();
    }

    /**
     * Redraws everything from the held state. It also empties the scan list so old results do not
     * linger, and it replays the last connection event to set the scan panel and status text.
     */
    @Override
    protected void updateViews() {
        dialView.updateTargetTemperature();
        dialView.updateWaterTemperature();
        dialView.updateDisplay();

        updateBatteryLevel();
        updateBatteryStatus();
        replayConnectionEvent();
        updatePowerState();

        if (favoritesAdapter != null) {
            favoritesAdapter.notifyDataSetChanged();
        }
        if (deviceAdapter != null) {
            deviceList.clear();
            deviceAdapter.notifyDataSetChanged();
        }

        if (connection.hasDevice() && deviceStore.isDeviceSaved(connection.getDevice().getAddress())) {
            DeviceItem deviceItem = deviceStore.getDeviceRecord(connection.getDevice().getAddress());
            deviceNameText.setText(deviceItem.deviceName);
        }
    }

    private void updateBatteryLevel() {
        // With no device the battery view shows a fixed 50.
        int level = (connection.hasDevice() ? connection.getDevice().getBatteryLevel() : 50);
        batteryView.setValue(level);
    }

    private void updateBatteryStatus() {
        // The charger icon shows only when the held device reports battery status 0x01.
        boolean isPresent = connection.hasDevice() && connection.getDevice().getBatteryStatus() == 0x01;
        batteryStatusIcon.setVisibility(isPresent ? View.VISIBLE : View.INVISIBLE);
    }

    private void replayConnectionEvent() {
        // Skipped when ConnectionEvent has no stored instance.
        if (ConnectionEvent.hasInstance()) {
            onBleCommEvent(ConnectionEvent.getInstance());
        }
    }

    private void updatePowerState() {
        if (connection.hasDevice()) {
            // Power mode 0x02 enables the dial, the favorite button and favorite editing, and any
            // other mode disables all three. With no device they keep their last state.
            boolean enabled = connection.getDevice().getPowerMode() == 0x02;
            dialView.setEnabled(enabled);
            favoriteButton.setEnabled(enabled);
            favoritesAdapter.setEditable(enabled);
        }
    }
}
