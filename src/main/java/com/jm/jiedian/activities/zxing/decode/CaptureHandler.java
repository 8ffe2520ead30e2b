/*
 * Main-thread Handler that drives the scan loop. The constructor starts a DecodeThread and then
 * queues a preview start on a single-thread executor. Preview frames go to the decode thread's
 * handler as R.id.decode, and the results come back here as decode_succeeded or decode_failed. A
 * failure asks for the next frame, while a success stops the loop and hands the Result to the
 * activity. State is written from the main thread and from the executor thread, and stateLock
 * keeps a preview start from running at the same time as quitSynchronously.
 */
package com.jm.jiedian.activities.zxing.decode;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.zxing.Result;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.activities.zxing.camera.CameraManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CaptureHandler extends Handler {
    static final String TAG = "com.jm.jiedian.activities.zxing.b.a";
    /**
     * A single thread, so preview starts run off the main thread and one at a time.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    private final Object stateLock = new Object();
    @NonNull
    final DecodeThread decodeThread;
    final QrCodeActivity activity;
    volatile State state;

    enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureHandler(QrCodeActivity activity) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity);
        this.decodeThread.start();
        // State starts as SUCCESS rather than PREVIEW so that the guard in restartPreviewAndDecode
        // lets the first preview start be queued.
        this.state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case R.id.decode_failed:
                // A failed frame keeps the loop going by asking the camera for another frame for
                // the decode thread.
                this.state = State.PREVIEW;
                CameraManager.getInstance().requestPreviewFrame(this.decodeThread.getHandler(), R.id.decode);
                return;
            case R.id.decode_succeeded:
                Log.e(TAG, "Got decode succeeded message");
                // No new frame is requested here, so scanning stays paused until
                // restartPreviewAndDecode is called again.
                this.state = State.SUCCESS;
                this.activity.onScanResult((Result) message.obj);
                return;
            case R.id.auto_focus:
                // Auto-focus repeats itself only while previewing, so it stops after a success or
                // a quit.
                if (this.state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Order matters: it sets DONE and stops the preview under the lock so a queued NewRunnable
     * cannot restart the camera, then quits the decode looper, joins the thread, and removes any
     * result messages still pending so none reaches the activity.
     */
    public void quitSynchronously() {
        synchronized (this.stateLock) {
            this.state = State.DONE;
            CameraManager.getInstance().stopPreview();
        }
        this.executor.shutdown();
        Message.obtain(this.decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // An interrupt is ignored, and in that case the join may return before the thread has
            // ended.
            this.decodeThread.join();
        } catch (InterruptedException e) {
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        if (this.state != State.PREVIEW) {
            try {
                this.executor.execute(new NewRunnable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class NewRunnable implements Runnable {
        @Override
        public void run() {
            // The DONE check is repeated under the lock, because a quit may have happened between
            // queueing and running.
            synchronized (CaptureHandler.this.stateLock) {
                if (CaptureHandler.this.state != State.DONE) {
                    try {
                        CameraManager.getInstance().startPreview();
                        // PREVIEW is set before the first frame and focus requests so that replies
                        // to auto-focus are acted on.
                        CaptureHandler.this.state = State.PREVIEW;
                        CameraManager.getInstance().requestPreviewFrame(CaptureHandler.this.decodeThread.getHandler(), R.id.decode);
                        CameraManager.getInstance().requestAutoFocus(CaptureHandler.this, R.id.auto_focus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
