/*
 * Keeps a companion service running alongside this one. Each start binds to CompanionService, and
 * when that binding drops or this service is destroyed, CompanionService is started and bound
 * again. The one DaemonConnection built in onCreate is reused for every bind.
 */
package com.jm.jiedian;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DaemonService extends Service{
    DaemonConnection connection;


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding to this service is not offered; it only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connection = new DaemonConnection();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent localIntent = new Intent(this, CompanionService.class);
        bindService(localIntent, connection, BIND_IMPORTANT);
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent localIntent = new Intent(this, CompanionService.class);
        startService(localIntent);
        bindService(localIntent, connection, BIND_IMPORTANT);
    }

    class DaemonConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Starting before binding brings CompanionService back up if its process went away,
            // instead of only waiting on a binding.
            Intent localIntent = new Intent(DaemonService.this, CompanionService.class);
            startService(localIntent);
            bindService(localIntent, connection, BIND_IMPORTANT);
        }
    }

}
