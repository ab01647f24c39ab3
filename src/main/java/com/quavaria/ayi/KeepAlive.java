/*
 * Service that does no work: START_STICKY asks the system to recreate it after it is killed, and
 * onBind returns null, so it cannot be bound.
 */
package com.quavaria.ayi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MainActivity'nin başlattığı servis; yalnızca uygulama sürecini canlı tutar.
 */
public class KeepAlive extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
