/*
 * Turns the torch on when started and off when destroyed. It keeps a running flag in the default
 * shared preferences in step with the torch, and broadcasts when it stops so that screens can
 * reset their controls.
 */
package com.la.compass.gps.mobileapp.free.light;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

/** Keeps the torch on while it runs. */
public class LightService extends Service {

    public static final String ACTION_SERVICE_STOPPED = "com.la.compass.gps.mobileapp.free.light.SERVICE_STOPPED";
    public static final String SERVICE_RUNNING = "light_service_running";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FlashManager.setTorch(this, true);
        setRunning(true);
        // Not sticky: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FlashManager.setTorch(this, false);
        setRunning(false);
        // Sent after the flag is cleared, so a receiver that reads the preference sees false.
        sendBroadcast(new Intent(ACTION_SERVICE_STOPPED));
        super.onDestroy();
    }

    private void setRunning(boolean running) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SERVICE_RUNNING, running).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; binding to it gives no interface.
        return null;
    }
}
