package com.jm.jiedian;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * The other half of DaemonService's keep-alive pair: it gives DaemonService a binder to hold, binds
 * back to DaemonService, and starts it again whenever that link drops.
 */
public class CompanionService extends Service {
    private final IBinder binder = new Binder();
    CompanionConnection connection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connection = new CompanionConnection();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindService(new Intent(this, DaemonService.class), connection, BIND_IMPORTANT);
        return START_STICKY;
    }

    class CompanionConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Intent localIntent = new Intent(CompanionService.this, DaemonService.class);
            startService(localIntent);
            bindService(localIntent, connection, BIND_IMPORTANT);
        }
    }
}
