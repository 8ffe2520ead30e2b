/*
 * Passes each autofocus result to a handler as a message carrying the success flag, delayed by
 * 1500 ms so the next focus request is spaced out. Each setHandler call arms one delivery: the
 * handler is dropped after sending, so later callbacks only log until it is set again.
 */
package com.jm.jiedian.activities.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

final class AutoFocusListener implements  Camera.AutoFocusCallback{

    static final String TAG = "com.jm.jiedian.activities.zxing.a.a";

    @Nullable
    Handler handler;
    int message;

    void setHandler(Handler handler,int message){
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message msg = handler.obtainMessage(message, success);
            // Simulate continuous autofocus by sending a focus request
            // after 1500 milliseconds.
            handler.sendMessageDelayed(msg,1500);
            handler = null;
        } else {
            Log.v(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
