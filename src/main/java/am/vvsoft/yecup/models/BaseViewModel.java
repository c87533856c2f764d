/*
 * ViewModel holding two request flags and a live permission result, so they survive configuration
 * changes such as rotation.
 */
package am.vvsoft.yecup.models;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

public class BaseViewModel extends ViewModel {
    public boolean bluetoothRequested = false;
    public boolean locationRequested = false;
    /**
     * Holds no value until something sets or posts one.
     */
    public MutableLiveData<Boolean> permissionsGranted = new MutableLiveData<>();
}
