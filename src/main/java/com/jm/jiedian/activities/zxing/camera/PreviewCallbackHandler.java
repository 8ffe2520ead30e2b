package com.jm.jiedian.activities.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.support.annotation.Nullable;

/**
 * Hands one preview frame to the handler set by setHandler, with the frame's width and height as
 * arg1 and arg2, then forgets the handler until it is set again.
 */
final class PreviewCallbackHandler implements Camera.PreviewCallback {

    final CameraConfigManager configManager;
    @Nullable
    Handler handler;
    int message;

    PreviewCallbackHandler(CameraConfigManager configManager) {
        this.configManager = configManager;
    }

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            Point size = configManager.previewSize();
            handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
            handler = null;
        }
    }
}
