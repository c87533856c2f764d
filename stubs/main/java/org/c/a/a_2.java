// Stand-in for the remote log client the app reports errors to (not served by any registry):
// it hands each message to the device log under a fixed tag and sends nothing anywhere.
package org.c.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "RemoteLog";

    private final String version;

    public a_2(String apiKey, String version) {
        this.version = version;
    }

    public void a(String message) {
        Log.e(TAG, "[" + version + "] " + message);
    }
}
