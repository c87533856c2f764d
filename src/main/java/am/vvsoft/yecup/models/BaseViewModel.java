package am.vvsoft.yecup.models;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.m;

/**
 * Both flags start false and are plain public fields with no synchronization.
 */
public class BaseViewModel extends ViewModel {
    public boolean busy = false;
    public boolean pendingRefresh = false;
    public m<Boolean> stateLiveData = new m<>();
}
