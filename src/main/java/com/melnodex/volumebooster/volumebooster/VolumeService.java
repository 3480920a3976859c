/*
 * A service that only tracks its own life in a static flag: onCreate sets isLive and onDestroy
 * clears it. onBind returns null, so the service can be started but not bound.
 */
package com.melnodex.volumebooster.volumebooster;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The background service; isLive tells whether it is running. */
public class VolumeService extends Service {

    public static boolean isLive;

    @Override
    public void onCreate() {
        super.onCreate();
        isLive = true;
    }

    @Override
    public void onDestroy() {
        isLive = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
