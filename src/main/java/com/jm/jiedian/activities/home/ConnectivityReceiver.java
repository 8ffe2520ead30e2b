/*
 * Fans one connectivity broadcast out to a list of listeners, each told the result of
 * NetworkUtils.isNetworkAvailable at the time of the broadcast.
 */
package com.jm.jiedian.activities.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrelor.baselib.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the connectivity broadcast and tells each callback whether the network is available.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Plain list with no duplicate check: a callback added twice is notified twice, and
     * removeCallback drops one copy per call.
     */
    private final List<ConnectivityCallback> callbacks = new ArrayList<>();

    public void addCallback(ConnectivityCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ConnectivityCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isNetworkAvailable();
        // Iterates over a copy, so a callback that adds or removes callbacks while being notified
        // does not break the loop.
        for (ConnectivityCallback callback : new ArrayList<>(callbacks)) {
            callback.onConnectivityChanged(connected);
        }
    }

    public interface ConnectivityCallback {
        void onConnectivityChanged(boolean connected);
    }
}
