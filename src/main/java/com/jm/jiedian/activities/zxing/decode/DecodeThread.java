/*
 * Thread whose Looper hosts a DecodeHandler. A one-count latch lets other threads get that handler
 * only after run has created it.
 */
package com.jm.jiedian.activities.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.jm.jiedian.activities.zxing.QrCodeActivity;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    Handler handler;
    @NonNull
    final CountDownLatch handlerLatch;
    final QrCodeActivity activity;

    DecodeThread(QrCodeActivity activity) {
        this.activity = activity;
        this.handlerLatch = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            // Blocks until run has created the handler; after an interrupt it may return null.
            this.handlerLatch.await();
        } catch (InterruptedException e) {
        }
        return this.handler;
    }

    @Override
    public void run() {
        // The Looper must exist before the handler is created, because a Handler binds to the
        // current thread's Looper.
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity);
        this.handlerLatch.countDown();
        // Handles messages until the quit message stops this Looper.
        Looper.loop();
    }
}
