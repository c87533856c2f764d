/*
 * Gates a screen on Bluetooth readiness. onCreate runs a one-time chain that checks for an
 * adapter, explains and requests the runtime permissions, and then sets the view model's
 * permissionsGranted flag. onResume observes that flag, so every resume with permissions granted
 * runs checkBluetooth. checkBluetooth asks the user to turn on Bluetooth and then location, and
 * calls the onPermissionsReady hook once both are on. The view model's bluetoothRequested and
 * locationRequested markers, set in onActivityResult, turn a second refusal into a dialog that
 * finishes the activity, and open dialogs are tracked so onPause can dismiss them.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.ble.NotificationHelper;
import am.vvsoft.yecup.exceptions.BluetoothCheckException;
import am.vvsoft.yecup.exceptions.LocationServiceCheckException;
import am.vvsoft.yecup.exceptions.PermissionsNotGranted;
import am.vvsoft.yecup.models.BaseViewModel;
import am.vvsoft.yecup.views.DialogBuilder;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import logging.core.ErrorLog;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPermissionActivity extends AppCompatActivity {
    /**
     * Package-private so BluetoothPermissionActivityInjector can assign it directly.
     */
    NotificationHelper notificationHelper;
    /**
     * Also assigned by the injector. Null stands for a device without Bluetooth:
     * checkAdapterAvailable and enableBluetooth turn it into a BluetoothCheckException.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Obtained through ViewModelProviders, so its permissionsGranted, bluetoothRequested and
     * locationRequested values outlive the activity being recreated on a configuration change.
     */
    private BaseViewModel viewModel;

    /**
     * Holds only the checkBluetooth subscription; the checkPermissions chain is not stored here,
     * so onPause does not stop it.
     */
    private Disposable disposable;

    /**
     * Each dialog is added when shown and removed by its own dismiss listener, so the list holds
     * the dialogs still open when onPause runs.
     */
    private List<AlertDialog> dialogs = new ArrayList<AlertDialog>();

    /**
     * Fires when permissionsGranted is true; observing in onResume redelivers the last value, so the
     * Bluetooth check reruns on each resume after permissions are granted.
     */
    private Observer<Boolean> retryObserver = granted -> {
        if (granted) {
            checkBluetooth();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before checkPermissions, whose first step reads bluetoothAdapter.
        App.getComponent().inject(this);
        this.viewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationHelper.clearShownFlags();
        viewModel.permissionsGranted.observe(this, retryObserver);
    }

    @Override
    protected void onPause() {
        // Pairs with the observe in onResume, so the retry observer is attached only while the
        // activity is resumed.
        viewModel.permissionsGranted.removeObserver(retryObserver);
        if (this.disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        for (AlertDialog dialog : dialogs) {
            dialog.dismiss();
        }
        super.onPause();
    }

    // 1: returning from the Bluetooth enable request, 2: returning from the location settings
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1 :
                // Records only that the request was made, whatever resultCode says; if the adapter
                // is still off on the next enableBluetooth, that call fails instead of asking
                // again.
                viewModel.bluetoothRequested = true;
                return;
            case 2:
                // Same rule for location: the next enableLocation fails rather than showing its
                // dialog a second time.
                viewModel.locationRequested = true;
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    /**
     * Hook for subclasses, called when checkBluetooth ends with both Bluetooth and location on;
     * empty here.
     */
    protected void onPermissionsReady() {
    }

    /**
     * Hook for subclasses; nothing in this class calls it.
     */
    protected void updateViews() {
    }

    private void checkPermissions() {
        // Flow: adapter present, then an explanation dialog if permissions are missing, then the
        // system request, then permissionsGranted is set. The chain waits until the dialog closes.
        checkAdapterAvailable()
            .flatMap(granted -> hasPermissions())
            .flatMap(granted -> Single.create(emitter -> {
                if (!granted) {
                    dialogs.add(DialogBuilder.info(BluetoothPermissionActivity.this)
                            .setMessage(getString(R.string.permission_request_message))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // OK followed by the dismiss listener calls onSuccess twice; a
                                // Single keeps only the first value, so the request runs once.
                                emitter.onSuccess(granted);
                            })
                            // Back, an outside tap or a pause also closes it: the request follows.
                            .setOnDismissListener(dialog -> {
                                dialogs.remove(dialog);
                                emitter.onSuccess(granted);
                            })
                            .show());
                } else {
                    // Permissions are already held, so no dialog is shown, but the system request
                    // below still runs.
                    emitter.onSuccess(granted);
                }
            }))
            .toFlowable()
            .flatMap(ignored -> requestPermissions())
            .all(result -> result.granted)
            .flatMap(granted -> {
                if (!granted) {
                    // Throwing inside flatMap sends the chain to the error handler below.
                    throw new PermissionsNotGranted("Permissions are not granted!");
                }
                return Single.just(true);
            })
            .subscribe(granted -> viewModel.permissionsGranted.setValue(true) ,
                    error -> {
                // Every error is logged at the end; only these two also show a dialog whose OK
                // button finishes the activity.
                if (error instanceof BluetoothCheckException) {
                    dialogs.add(DialogBuilder.alert(this)
                            .setMessage(getString(R.string.permission_request_no_bt_adapter))
                            .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                                finish();
                            })
                            .setOnDismissListener(dialog -> dialogs.remove(dialog))
                            .show());
                } else if (error instanceof PermissionsNotGranted) {
                    dialogs.add(DialogBuilder.alert(this)
                            .setMessage(getString(R.string.permission_request_failed))
                            .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                                finish();
                            })
                            .setOnDismissListener(dialog -> dialogs.remove(dialog))
                            .show());
                }
                ErrorLog.log(error);
            });
    }

    private void checkBluetooth() {
        // Checks the adapter and permissions again, because this runs on every resume and not only
        // after checkPermissions.
        disposable = checkAdapterAvailable()
                .flatMap(granted -> hasPermissions())
                .map(granted -> {
                    if (!granted) {
                        // Goes to the error handler, which only logs it.
                        throw new RuntimeException("Permissions are not granted yet");
                    }
                    return true;
                })
                .flatMap(granted -> granted ? enableBluetooth() : Single.just(false))
                .flatMap(granted -> granted ? enableLocation() : Single.just(false))
                .subscribe(granted -> {
                            if (granted) {
                                onPermissionsReady();
                            }
                    },
                        error -> {
                    // Reached when Bluetooth is still off after an earlier request.
                    if (error instanceof BluetoothCheckException) {
                        dialogs.add(DialogBuilder.alert(this)
                                .setMessage(getString(R.string.permission_request_bt_rejected))
                                .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                                    finish();
                                })
                                .setOnDismissListener(dialog -> dialogs.remove(dialog))
                                .show());
                    } else if (error instanceof LocationServiceCheckException) {
                        dialogs.add(DialogBuilder.alert(this)
                                .setMessage(getString(R.string.permission_request_location_rejected))
                                .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                                    finish();
                                })
                                .setOnDismissListener(dialog -> dialogs.remove(dialog))
                                .show());
                    } else {
                        // Includes the not-yet-granted case from the map step above.
                        ErrorLog.log(error);
                    }
                });
    }

    private Single<Boolean> hasPermissions() {
        return Single.create(emitter -> {
            // 0 is PackageManager.PERMISSION_GRANTED; the result is true only when all four
            // permissions are granted.
            emitter.onSuccess(ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") == 0 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_ADMIN") == 0 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.INTERNET") == 0 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0);
        });
    }

    private Flowable<Permission> requestPermissions() {
        // Asks for all four permissions in one system request. The Observable is buffered into a
        // Flowable so it can follow the toFlowable step in checkPermissions.
        return new RxPermissions(BluetoothPermissionActivity.this)
                .requestEach(Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET)
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    private Single<Boolean> checkAdapterAvailable() {
        // Emits true or fails; it never emits false.
        return Single.create(emitter -> {
            if (bluetoothAdapter == null) {
                emitter.onError(new BluetoothCheckException("Bluetooth adapter is missing"));
            } else {
                emitter.onSuccess(true);
            }
        });
    }

    /**
     * Already on gives true. Off and not yet requested gives false, and then opens the system
     * enable request with code 1. Off after an earlier request fails with BluetoothCheckException.
     */
    private Single<Boolean> enableBluetooth() {
        return Single.create(emitter -> {
            if (bluetoothAdapter == null) {
                emitter.onError(new BluetoothCheckException("Bluetooth adapter is missing"));
            } else {
                boolean adapterEnabled = bluetoothAdapter.isEnabled();

                if (!adapterEnabled && viewModel.bluetoothRequested) {
                    emitter.onError(new BluetoothCheckException("enable Bluetooth Adapter is rejected"));
                } else {
                    // onSuccess runs before startActivityForResult, so the chain downstream
                    // receives false first and the request screen opens afterwards.
                    emitter.onSuccess(adapterEnabled);
                    if (!adapterEnabled) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    }
                }
            }
        });
    }

    /**
     * Location already on gives true. Otherwise, if the settings screen was opened once before, it
     * fails with LocationServiceCheckException. If not, it shows a dialog whose OK opens location
     * settings with code 2, and the Single stays pending.
     */
    private Single<Boolean> enableLocation() {
        return isLocationEnabled().flatMap(locationEnabled -> {
            if (!locationEnabled) {
                return Single.create(emitter -> {
                    if (viewModel.locationRequested) {
                        emitter.onError(new LocationServiceCheckException("enable Location Service is rejected"));
                    } else {
                        TextView msg = new TextView(BluetoothPermissionActivity.this);
                        // Lets links in the HTML message be tapped.
                        msg.setMovementMethod(LinkMovementMethod.getInstance());
                        msg.setText(Html.fromHtml(getString(R.string.permission_request_location_message)));
                        //noinspection ResourceType
                        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        LinearLayout root = new LinearLayout(BluetoothPermissionActivity.this);
                        root.setOrientation(LinearLayout.VERTICAL);
                        root.setPadding(padding, padding, padding, padding);
                        root.addView(msg);
                        dialogs.add(DialogBuilder.alert(BluetoothPermissionActivity.this)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2);
                                })
                                .setCancelable(false)
                                .setView(root)
                                .setOnDismissListener(dialog -> dialogs.remove(dialog))
                                .show());
                    }
                });
            } else {
                return Single.just(true);
            }
        });
    }

    private Single<Boolean> isLocationEnabled() {
        return Single.create(emitter -> {
            // Below API 23 location counts as on without any check.
            if (android.os.Build.VERSION.SDK_INT < 23) {
                emitter.onSuccess(true);
            } else {
                Boolean gps_enabled = null;
                Boolean network_enabled = null;

                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) {
                    try {
                        //noinspection ResourceType
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (IllegalAccessError | SecurityException ex) {
                    }

                    try {
                        //noinspection ResourceType
                        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (IllegalAccessError | SecurityException ex) {
                    }
                } else {
                    // No location service counts as an error; the lm != null check below then
                    // skips a second emission.
                    emitter.onError(new LocationServiceCheckException("Location Service is not available"));
                }
                if (lm != null) {
                    // Both unknown is an error; otherwise location is on when GPS or network is
                    // on, and an unknown provider counts as off.
                    if ((gps_enabled == null) && (network_enabled == null)) {
                        emitter.onError(new RuntimeException("You don't have permission to request location service state"));
                    } else {
                        // For example, GPS null and network false give false, while GPS true and
                        // network null give true.
                        emitter.onSuccess((gps_enabled != null && gps_enabled) || (network_enabled != null && network_enabled));
                    }
                }
            }
        });
    }
}
