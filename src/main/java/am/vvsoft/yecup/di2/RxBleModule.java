/*
 * Builds the RxAndroidBle client for the given Context.
 */
package am.vvsoft.yecup.di2;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

public class RxBleModule {

    public RxBleClient provideRxBleClient(Context context) {
        return RxBleClient.create(context);
    }
}
