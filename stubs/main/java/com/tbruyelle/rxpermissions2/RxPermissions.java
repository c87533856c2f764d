// Stand-in for the RxPermissions library (not served by any registry): asks for runtime
// permissions and answers each one through an RxJava 2 Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /**
     * Emits one Permission per name, then completes. Names already granted answer at once; the
     * others go to the system request and are answered from its result.
     */
    public Observable<Permission> requestEach(String... names) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<String>();
            for (String name : names) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    // Granted names are answered before any that must be asked, so answers need
                    // not follow the order of names, unlike RxPermissions, which keeps that order.
                    emitter.onNext(new Permission(true));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.emitter = emitter;
            fragment.names = missing.toArray(new String[0]);
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
            // Asked through the fragment so the activity routes the result back to it.
            fragment.requestPermissions(fragment.names, REQUEST_CODE);
        });
    }

    /** Headless fragment that receives the result of the system request. */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Permission> emitter;
        String[] names;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment restored after a restart has no one waiting for its answer.
            if (emitter == null) {
                return;
            }
            // An interrupted request comes back with empty results: every name counts as refused.
            for (int i = 0; i < names.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(granted));
            }
            emitter.onComplete();
        }
    }
}
