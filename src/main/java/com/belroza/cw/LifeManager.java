/*
 * Started service that launches a LifeLogic thread on the CollectWords store unless one is already
 * running, and returns START_STICKY so the system recreates it if killed.
 */
package com.belroza.cw;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class LifeManager extends Service {
    public LifeManager() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Ava", String.format("StartID = %s", startId));
        Log.e("Ava", String.format("Flags = %s", flags));
        Log.e("Ava", String.format("Data = %s", System.currentTimeMillis()));
        if (!LifeLogic.isRun()) {
            SharedPreferences collectWords = getApplicationContext().getSharedPreferences("CollectWords", MODE_PRIVATE);

            LifeLogic lifeLogic = new LifeLogic(collectWords, startId);
            lifeLogic.start();
        }
        return Service.START_STICKY;
    }

}
