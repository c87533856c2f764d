package am.vvsoft.yecup.models;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

/**
 * Both flags start false and are plain public fields with no synchronization.
 */
public class BaseViewModel extends ViewModel {
    public boolean busy = false;
    public boolean pendingRefresh = false;
    public MutableLiveData<Boolean> stateLiveData = new MutableLiveData<>();
}
