/*
 * Runs the settings screen. An LED checkbox and a temperature-unit spinner are written as one-byte
 * values to the device's settings characteristic, an app-notifications checkbox is saved to shared
 * preferences, and a list shows the stored devices. A row can be tapped to connect, swiped left to
 * delete or swiped right to rename. setupViews binds and wires everything, then calls updateViews
 * to load the held device's state into the controls. Between onResume and onPause the activity
 * subscribes to EventBus: errors show a toast, a disconnect closes the screen, settings status
 * updates reload the controls and device record events update single rows.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.adapters.DeviceListAdapter;
import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.ConnectionEvent;
import am.vvsoft.yecup.events.DeviceRecordEvent;
import am.vvsoft.yecup.events.StatusEvent;
import am.vvsoft.yecup.models.DeviceHolder;
import am.vvsoft.yecup.models.devices.DeviceState;
import am.vvsoft.yecup.storage.BleScanController;
import am.vvsoft.yecup.storage.DeviceStore;
import am.vvsoft.yecup.uuids.BleUuids;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.nio.ByteBuffer;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_settings)
public class SettingsActivity extends BluetoothPermissionActivity {

    @ViewById(R.id.rvKnownDevices) RecyclerView deviceList;
    @ViewById(R.id.spTempUnits) Spinner unitSpinner;
    @ViewById(R.id.swLEDIndication) CheckBox ledCheck;
    @ViewById(R.id.swAppNotifications) CheckBox notificationsCheck;

    @Inject DeviceHolder connection;
    @Inject BleScanController cupWriter;
    @Inject DeviceStore deviceStore;

    private DeviceListAdapter deviceAdapter = null;
    private SharedPreferences prefs;

    /**
     * Checked writes 0x03 and unchecked writes 0x04, to the same characteristic that the unit
     * spinner writes 0x02 or 0x01 to. Nothing is written while no device is held.
     */
    public void writeLedSetting() {
        if (connection.getDevice() != null) {
            cupWriter.writeCharacteristic(BleUuids.CharacteristicUuids.settingsCharacteristic,
                    ByteBuffer.allocate(1).put((byte) (ledCheck.isChecked() ? 0x03 : 0x04)).array());
        }
    }

    public void saveNotificationsSetting() {
        // Uses the same "default" file and "notifications" key that MainActivity.onPause reads;
        // apply saves in the background.
        prefs.edit().putBoolean("notifications", notificationsCheck.isChecked()).apply();
    }

    public void showHelp() {
        HelpActivity_.intentBuilder(this).start();
    }

    /**
     * Order matters: the toolbar is set before the action bar is used, and injection runs before
     * updateViews reads connection. prefs must be set before saveNotificationsSetting can run.
     */
    @AfterViews
    public void setupViews() {
         setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        App.getComponent().inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 writes 0x02, any other position 0x01. Selection changes made by
                // updateViews also reach this listener and write the value back.
                cupWriter.writeCharacteristic(BleUuids.CharacteristicUuids.settingsCharacteristic,
                        ByteBuffer.allocate(1).put((byte) (position == 0 ? 0x02 : 0x01)).array());
                timber.log.Timber.i("Item selected %s", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        setupSwipeActions();
        // Row taps pass the row's address to onClick.
        deviceAdapter = new DeviceListAdapter (this::onClick);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        prefs = getSharedPreferences("default", MODE_PRIVATE);
        // An unset flag reads as true, matching the default MainActivity uses.
        notificationsCheck.setChecked(prefs.getBoolean("notifications", true));

        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while paused are not received;
        // setupViews loads the state once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An error event shows its message as a toast and a disconnect closes the screen; other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        switch (event.type) {
            case EVENT_ERROR:
                Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
                break;
            case EVENT_DISCONNECTED:
                finish();
                break;
        }
    }

    /**
     * Only SETTINGS status updates reload the controls, and other status types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCupValueEvent(StatusEvent event) {
        switch (event.status) {
            case SETTINGS:
                updateViews();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceItemEvent(DeviceRecordEvent event){
        if (deviceAdapter != null) {
            switch (event.action) {
                case DEVICE_REMOVED:
                    // A position below zero is treated as no row, so no adapter notification is
                    // made for it.
                    if (event.position >= 0) {
                        deviceAdapter.notifyItemRemoved(event.position);
                    }
                    break;
                case DEVICE_RENAMED:
                    if (event.position >= 0) {
                        deviceAdapter.notifyItemChanged(event.position);
                    }
                    break;
                case DEVICE_SAVED:
                    if (event.position >= 0) {
                        deviceAdapter.notifyItemInserted(event.position);
                    }
                    break;
            }
        }
    }

    private void setupSwipeActions() {
        // The drag flags are zero (ACTION_STATE_IDLE), so rows cannot be moved, and both
        // horizontal swipe directions are enabled.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The holder's address names the stored device that both dialogs act on.
                DeviceListAdapter.DeviceViewHolder holder = (DeviceListAdapter.DeviceViewHolder) viewHolder;
                if (swipeDir == ItemTouchHelper.LEFT) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.MyDialog);
                    builder.setTitle(R.string.settings_rm_dialog_title);

                    // Deleting only removes the record from the store. Cancelling or backing out
                    // redraws all rows, which returns the swiped row to its place.
                    builder.setPositiveButton(R.string.delete_dialog_positive, (dialogInterface, i) -> {
                        deviceStore.removeDevice(holder.address);
                    }).setNegativeButton(R.string.delete_dialog_negative, (dialogInterface, i) -> {
                        deviceAdapter.notifyDataSetChanged();
                    }).setOnCancelListener(dialogInterface -> {
                        deviceAdapter.notifyDataSetChanged();
                    }).show();

                } else if (swipeDir == ItemTouchHelper.RIGHT) {
                    View view = getLayoutInflater().inflate(R.layout.dialog_new_device, null);
                    final EditText text = (EditText) view.findViewById(R.id.etNewDevice);
                    // The field is prefilled with the device's stored name.
                    text.setText(deviceStore.getDeviceRecord(holder.address).deviceName);
                    new AlertDialog.Builder(SettingsActivity.this, R.style.MyDialog)
                            .setTitle(R.string.settings_rename_dialog_title)
                            .setPositiveButton(R.string.button_ok, (dialogInterface, i) -> {
                                // An empty name shows a toast and leaves the store unchanged; it
                                // and a rejected rename take the same adapter call as cancel.
                                if (text.getText().toString().isEmpty()) {
                                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.empty_device_name), Toast.LENGTH_LONG).show();
                                    deviceAdapter.notifyDataSetChanged();
                                } else {
                                    if (!deviceStore.renameDevice(holder.address, text.getText().toString())) {
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.button_cancel, (dialogInterface, i) -> {
                                deviceAdapter.notifyDataSetChanged();
                            })
                            .setOnCancelListener(dialogInterface -> {
                                deviceAdapter.notifyDataSetChanged();
                            })
                            .setView(view)
                            .show();
                }
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Custom drawing runs only for swipes; other states go straight to the default
                // drawing at the end.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // a swipe is limited to a third of the item width while the item is held
                    float width = viewHolder.itemView.getWidth() / 3;
                    // getWidth() is an int, so the third is cut before it becomes a float: a
                    // 1000-pixel row gives 333. The cap applies only while the finger is down, so
                    // after release dX runs uncapped and the row can leave the screen.
                    if (isCurrentlyActive && Math.abs(dX) > width) {
                        dX = Math.signum(dX) * width;
                    }

                    View itemView = viewHolder.itemView;

                    Paint paint = new Paint();
                    Bitmap bitmap = null;
                    RectF background = null;
                    RectF destination = null;

                    // A right swipe paints a green strip from the row's left edge out to dX, and
                    // the edit icon slides in with dX until it sits centered in the strip at the
                    // cap. Example: a third of 300 and a 48-pixel icon give objLeft 126 and
                    // rightToIcon 174. The icon appears once dX passes 126, and at dX 300 it spans
                    // 126 to 174 pixels from the left edge.
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#388E3C"));
                        background = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());

                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit);
                        float rightToIcon = (width / 2) + (bitmap.getWidth() / 2);
                        float objLeft = (width / 2) - (bitmap.getWidth() / 2);

                        if (dX > objLeft) {
                            float left = dX - rightToIcon + itemView.getLeft();
                            // The top and bottom values center the icon vertically in the row.
                            float top = itemView.getTop() + ((float) itemView.getHeight() / 2 - (float) bitmap.getHeight() / 2);
                            float right = dX - objLeft + itemView.getLeft();
                            float bottom = itemView.getBottom() - ((float) itemView.getHeight() / 2 - (float) bitmap.getHeight() / 2);
                            destination = new RectF(left, top, right, bottom);
                        }
                    } else if (dX < 0) {
                        // A left swipe mirrors this with a red strip and the delete icon measured
                        // from the right edge. With the same numbers, the icon appears once dX
                        // drops below -126, and at dX -300 it spans 174 to 126 pixels from the
                        // right edge.
                        paint.setColor(Color.parseColor("#D32F2F"));
                        background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                        float rightToIcon = (width / 2) - (bitmap.getWidth() / 2);
                        float objLeft = (width / 2) + (bitmap.getWidth() / 2);

                        if (dX < -rightToIcon) {
                            float left = rightToIcon + dX + itemView.getRight();
                            float top = itemView.getTop() + ((float) itemView.getHeight() / 2 - (float) bitmap.getHeight() / 2);
                            float right = objLeft + dX + itemView.getRight();
                            float bottom = itemView.getBottom() - ((float) itemView.getHeight() / 2 - (float) bitmap.getHeight() / 2);
                            destination = new RectF(left, top, right, bottom);
                        }
                    }

                    if (background != null) {
                        canvas.drawRect(background, paint);
                    }
                    if (destination != null && bitmap != null) {
                        canvas.drawBitmap(bitmap, null, destination, paint);
                    }
                    if (bitmap != null) {
                        // The bitmap is decoded on every draw call and recycled right after use,
                        // so none is kept between frames.
                        bitmap.recycle();
                    }
                }

                // The default drawing then moves the row by dX, which is the capped value during
                // an active swipe.
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(deviceList);
    }

    /**
     * Loads the held device's state into the controls. Fahrenheit selects position 0 and anything
     * else selects position 1, the same mapping the spinner listener writes back as 0x02 and 0x01.
     */
    @Override
    protected void updateViews() {
        DeviceState device = connection.getDevice();
        if (device != null) {
            ledCheck.setChecked(device.isLedOn());
            unitSpinner.setSelection(device.isFahrenheit() ? 0 : 1);
            int status = device.getTimer();
            // Timer values other than 0x00, 0x0F and 0x03 are only logged as errors, and the
            // controls are still set.
            if (status != 0x00 && status != 0x0F && status != 0x03) {
                timber.log.Timber.e("Error, unexpected file storage status: 0x%02x - on device %s", device.getTimer(), device.getAddress());
            }
        } else {
            // With no device, all three controls are disabled, including the local notifications
            // checkbox.
            notificationsCheck.setEnabled(false);
            ledCheck.setEnabled(false);
            unitSpinner.setEnabled(false);
        }
    }

    /**
     * Connects only if the tapped device is not the one already connected, then unregisters and
     * closes the screen in both cases.
     */
    private void onClick(String address) {
        if (!connection.isConnectedTo(address)) {
            cupWriter.connect(address);
        }
        EventBus.getDefault().unregister(this);
        finish();
    }
}
